/*
 * Lets the user pick a sleep timer length in two-minute steps and hands it to mediaPlayerService
 * as an intent. Starting saves the minutes under "mypreferencetimermy" in "mypreference", sends
 * the set action with a "minutefrom" extra and updates the SettingsPage label. Stopping sends the
 * stop action and passes -1 to the same label. At open time, the stored value and the service's
 * sleepTimerOff flag decide whether the stop button is shown.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.gartanex.newplayer.R;
import com.gartanex.newplayer.mediaPlayerService;
import com.gartanex.newplayer.pages.SettingsPage;

public class SleepTimerDialog extends DialogFragment {
    public TextView timerText;
    public ImageButton plusButton,minusButton;
    public Button startButton,cancelButton,stopButton;
    /**
     * Counter changed by the plus and minus buttons. It moves in steps of 2 between 2 and 60.
     */
    public int minutes = 2;
    public SharedPreferences pref;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timerText = (TextView) view.findViewById(R.id.timertext);
        startButton = (Button) view.findViewById(R.id.starttimerbutton);
        cancelButton = (Button) view.findViewById(R.id.canceltimerbutton);
        stopButton = (Button) view.findViewById(R.id.stoptimerbutton);
        pref = getActivity().getSharedPreferences("mypreference", Context.MODE_PRIVATE);
        plusButton = (ImageButton) view.findViewById(R.id.timerplusbutton);
        minusButton = (ImageButton) view.findViewById(R.id.timerminusbutton);
        // The stop button is only shown while a timer is still running
        if(pref.contains("mypreferencetimermy")){
            // An expired timer (sleepTimerOff) or a stored 0 hides the button and resets the
            // stored value to 0. If the key was never written, the layout's own visibility stays.
            if(mediaPlayerService.sleepTimerOff || pref.getInt("mypreferencetimermy",0)==0){
                stopButton.setVisibility(View.INVISIBLE);
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("mypreference", Context.MODE_PRIVATE).edit();
                editor.putInt("mypreferencetimermy",0);
                editor.apply();
            }else{
                stopButton.setVisibility(View.VISIBLE);
            }
        }
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only values below 59 can grow, so 58 becomes 60 and then plus stops: the range
                // is 2, 4 and so on up to 60.
                if(minutes < 59){
                    minutes += 2;
                    timerText.setText(String.valueOf(minutes));
                }
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is the floor, and minus does nothing there.
                if(minutes != 2){
                    minutes -= 2;
                    timerText.setText(String.valueOf(minutes));
                }

            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read from the label, not from minutes, and must be 1 to 60.
                // Otherwise the dialog just closes.
                if(Integer.parseInt(timerText.getText().toString())>0 && Integer.parseInt(timerText.getText().toString())<61){
                    SharedPreferences.Editor editor = pref.edit();
                    // The open-time check above reads this stored count.
                    editor.putInt("mypreferencetimermy",Integer.parseInt(timerText.getText().toString()));
                    editor.apply();
                    // The service reads the minutes from "minutefrom". The cast below throws
                    // ClassCastException unless getActivity() returns a SettingsPage.
                    Intent sleepIntent = new Intent(getActivity(), mediaPlayerService.class);
                    sleepIntent.setAction("com.gartanex.newplayer.action.setsleeptimer");
                    sleepIntent.putExtra("minutefrom",Integer.parseInt(timerText.getText().toString()));
                    getActivity().startService(sleepIntent);
                    ((SettingsPage)getActivity()).setSleepTimerText(Integer.parseInt(timerText.getText().toString()));
                }
                // Closes after every start click, valid or not.
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sleepIntent = new Intent(getActivity(), mediaPlayerService.class);
                sleepIntent.setAction("com.gartanex.newplayer.action.stoptimer");
                getActivity().startService(sleepIntent);
                Toast.makeText(getActivity(), R.string.timernotactive, Toast.LENGTH_SHORT).show();
                // The stored minutes are not cleared here, so on a later open the check above
                // decides visibility again.
                stopButton.setVisibility(View.INVISIBLE);
                ((SettingsPage)getActivity()).setSleepTimerText(-1);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timernew2, container, false);
    }
}
