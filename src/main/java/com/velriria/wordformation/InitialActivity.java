package com.velriria.wordformation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class InitialActivity extends Activity {
    /**
     * Must match WordActivity.PREFS_NAME, because both screens read and write the same "volume"
     * key in this file.
     */
    public  static final String PREFS_NAME = "MyPrefsFile";       // name of file where the trigger of the volume in saved
    private ImageButton volumeButton;                             // button to switch volume on and off

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // A missing key reads as "off", so sound stays off until the user first turns it on.
            String volume = settings.getString("volume","off");
            switch (v.getId()) {
                case R.id.game:
                    Intent game = new Intent(InitialActivity.this, WordActivity.class);
                    // WordActivity.onCreate starts its own counter at 1 whatever this extra holds.
                    game.putExtra("iteration", "0");
                    startActivity(game);
                    // Finishing here means Back in the game does not return to this instance;
                    // WordActivity starts a fresh one instead.
                    finish();
                    break;
                case R.id.image_volume:

                    // setting the volume on/off
                    String newvolume;
                    // Any stored value other than "on" counts as off, so the toggle then writes
                    // "on".
                    if (volume.equals("on")){
                        volumeButton.setImageResource(R.drawable.volume_off_2);
                        newvolume = "off";
                    }else{
                        volumeButton.setImageResource(R.drawable.volume_on_2);
                        newvolume = "on";
                    }
                    SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("volume", newvolume);
                    // commit() writes synchronously, so the new value is stored before the next
                    // read of "volume".
                    editor.commit();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String volume = settings.getString("volume","off");

        Button button_game = findViewById(R.id.game);
        volumeButton = findViewById(R.id.image_volume);

        // set the position of the button for volume
        if (volume.equals("on"))
            volumeButton.setImageResource(R.drawable.volume_on_2);
        else
            volumeButton.setImageResource(R.drawable.volume_off_2);

        // set button listeners
        button_game.setOnClickListener(onClickListener);
        volumeButton.setOnClickListener(onClickListener);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.initial, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();



        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
