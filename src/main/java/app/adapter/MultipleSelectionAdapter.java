package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.PositionListener;
import app.model.Song;

import com.gartanex.newplayer.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows songs with a selection mark that each row toggles. The selected flag lives on each Song,
 * so it survives row recycling and rebinding.
 */
public class MultipleSelectionAdapter extends RecyclerView.Adapter<MultipleSelectionAdapter.MultipleSelectionViewHolder>
        implements FastScrollRecyclerView.SectionedAdapter, View.OnClickListener {

    // Listener notifié du nombre d'éléments sélectionnés
    public PositionListener selectionListener;
    // Contexte de l'adaptateur
    public Context context;
    // Compteur pour le nombre d'éléments sélectionnés
    public int selectedCount = 0;
    // Liste des éléments (chansons)
    public List<Song> items;

    public MultipleSelectionAdapter(List<Song> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses this one layout, which the view-creating method then inflates as its
        // viewType.
        return R.layout.multiple_selection_page;
    }

    @Override
    public MultipleSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation de la vue à partir du layout spécifié
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        MultipleSelectionViewHolder itemHolder = new MultipleSelectionViewHolder(view);

        view.setOnClickListener(this);

        // The holder is stored as the tag so the shared click listener can get back to the row it
        // belongs to.
        view.setTag(itemHolder);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(MultipleSelectionViewHolder holder, int position) {
        // Met l'image de sélection en fonction de l'état sélectionné
        holder.selectionView.setImageResource((items.get(position).selected) ? R.drawable.selected : R.drawable.notselected);
        // Définit le titre et l'artiste de la chanson
        holder.titleView.setText(items.get(position).title);
        holder.artistView.setText(items.get(position).artist);

    }

    @Override
    public int getItemCount() {
        // Retourne le nombre d'éléments dans la liste
        return items.size();
    }

    @Override
    public String getSectionName(int position) {
        // Pas de nom de section
        return "";
    }

    /**
     * Returns a new list in item order. It is empty when nothing is selected.
     */
    public ArrayList<Song> getSelectedItems() {
        // Obtient la liste des chansons sélectionnées
        ArrayList<Song> songList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                songList.add(items.get(i));
            }
        }
        return songList;
    }

    @Override
    public void onClick(View v) {
        // Gère les clics sur les éléments (changement d'état de sélection)
        MultipleSelectionViewHolder holder = (MultipleSelectionViewHolder) v.getTag();
        int position = holder.getAdapterPosition();

        // The counter is adjusted from the old flag before the flag flips: an unselected song adds
        // 1 and a selected one subtracts 1. It starts at 0 and changes only here.
        selectedCount += (items.get(position).selected) ? -1 : 1;

        items.get(position).selected = !items.get(position).selected;
        // The mark is redrawn directly because no rebind follows the toggle.
        holder.selectionView.setImageResource((items.get(position).selected) ? R.drawable.selected : R.drawable.notselected);

        if (selectionListener != null) {
            selectionListener.onPosition(selectedCount);
        }
    }

    public static class MultipleSelectionViewHolder extends RecyclerView.ViewHolder {
        // ViewHolder pour gérer les vues d'un élément dans la RecyclerView
        public ImageView imageView;
        public TextView titleView, artistView;
        public ImageView selectionView;

        // Constructeur du ViewHolder
        public MultipleSelectionViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imaged);
            titleView = view.findViewById(R.id.text);
            artistView = view.findViewById(R.id.textArtist);
            selectionView = view.findViewById(R.id.selectedornotimage);
        }
    }
}
