package app.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.gartanex.newplayer.MainActivity;
import com.gartanex.newplayer.mediaPlayerService;

/**
 * Runs on a confirmed song deletion. It removes the file, reloads the list, sends the deleted path
 * to the service and shows the outcome.
 */
public class SongDeleteListener implements DialogInterface.OnClickListener {

   public final SongListAdapter adapter; // Référence à l'adaptateur de chansons
   public final int position; // Position de la chanson dans la liste

    // Constructeur prenant l'adaptateur et la position de la chanson à supprimer
    public  SongDeleteListener(SongListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Appelé lorsque la suppression est confirmée dans le dialogue
        Uri contentUri = Uri.parse(adapter.displayedSongs.get(position).path); // Récupère l'URI du fichier audio
        String mediaStoreId = adapter.displayedSongs.get(position).id; // Récupère l'ID du fichier dans le MediaStore
        int deleteType = 1; // Type de suppression
        // Tente de supprimer le fichier audio du système de fichiers
        if (adapter.songDeleter.deleteAudioFile(adapter.context, mediaStoreId, contentUri, deleteType, position, adapter.callback)) {
            // Si la suppression est réussie
            adapter.pendingDeletePath = contentUri.toString(); // Stocke le chemin de suppression en attente
            // The path is already saved in pendingDeletePath, so the reload can run before the
            // service intent is built.
            adapter.loadSongs(); // Recharge la liste des chansons
            // Démarre le service média pour informer de la suppression du fichier
            Intent i = new Intent(adapter.context, mediaPlayerService.class);
            i.putExtra("pathtodelete1", adapter.pendingDeletePath); // Passe l'URI du fichier supprimé au service
            i.setAction("com.gartanex.newplayer.action.fordelete"); // Définit l'action pour le service
            adapter.context.startService(i); // Démarre le service
            adapter.deleteNotifier.showDeleteDialogSuccess(adapter.context); // Notifie l'utilisateur de la réussite de la suppression

            // Tabs are refreshed only when the adapter's context is MainActivity. Other hosts just
            // get the reloaded list.
            if (adapter.context instanceof MainActivity) {
                // Si le contexte est  l'activité principale, rafraîchit les onglets
                ((MainActivity) adapter.context).refreshTabsAfterDelete(3);
            }
        } else {
            // Si la suppression échoue, notifie l'utilisateur
            adapter.deleteNotifier.showDeleteDialogFailed(adapter.context);
        }
    }
}
