package com.velriria.wordformation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class WordActivity extends Activity {
    private static final int games = 8;                            // number of word formation exercises per battery
    private static int iteration;                                  // indidcator of the number of exercises already done
    private static String[] wordFormation;                         // lines of text from the "exercises" file that contains the word formation exercises
    private static int lineSelected;                               // line selected of the text in wordFormation
    private static ArrayList<Integer> alreadyUsed;                 // indexes of wordFormation lines already used
    private static boolean soundPlayed;                            // whether the sound of the current answer was already handled
    public  static final String PREFS_NAME = "MyPrefsFile";        // name of file where the trigger of the volume in saved

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // These fields are static and outlive the activity, so each onCreate resets the round: the
        // counter starts at 1, no lines are used yet and the file is reloaded.
        iteration = 1;
        soundPlayed=false;
        alreadyUsed = new ArrayList<>();
        wordFormation = loadWordFormationExercises();

        loadGame();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.word, menu);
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

    @Override
    public void onBackPressed() {
        Intent initial = new Intent(WordActivity.this, InitialActivity.class);
        startActivity(initial);

        finish();
    }

    /**
     * Each line is expected to hold ";"-separated fields: sentence, root word, answer and an
     * optional alternative answer.
     */
    public String[] loadWordFormationExercises(){
        InputStream is;
        byte[] buffer = null;
        AssetManager am = getAssets();
        try {
            is = am.open("exercises");
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        }catch (IOException e) {
            e.printStackTrace();
        }

        // Lines from a CRLF file keep their trailing "\r"; validate trims every field it compares,
        // so answers still match.
        String[] line = new String(buffer).split("\n");
        return line;
    }

    // game on
    public void validate(){
        // hide keyboard
        View view = this.getCurrentFocus();
        // getCurrentFocus() returns null when nothing has focus, and then there is no keyboard
        // window to hide.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),  0);
        }
        EditText wordInserted = findViewById(R.id.word_inserted);

        //check that there is something inserted in the field
        if (wordInserted.getText().length() == 0){
            Toast toast = Toast.makeText(getApplicationContext(), this.getApplicationContext().getString(R.string.message), Toast.LENGTH_SHORT);
            toast.show();
        }
        else{
            MediaPlayer mp;

            //checks the corresponce of the law word with the one associated with the exercise
            if (wordFormation[lineSelected].split(";")[2].trim().toLowerCase().equals(wordInserted.getText().toString().trim().toLowerCase())){
                wordInserted.setBackgroundColor(Color.rgb(18, 212, 116));
                mp = MediaPlayer.create(this, R.raw.yes);
            }
            //value for the case any alternative is provided
            else if (wordFormation[lineSelected].split(";").length > 3){
                //checks the coincidence with the alternative value given
                if (wordFormation[lineSelected].split(";")[3].trim().toLowerCase().equals(wordInserted.getText().toString().trim().toLowerCase())){
                    wordInserted.setBackgroundColor(Color.rgb(18, 212, 116));
                    mp = MediaPlayer.create(this, R.raw.yes);
                }
                else{
                    wordInserted.setBackgroundColor(Color.rgb(237, 45, 44));
                    mp = MediaPlayer.create(this, R.raw.no);
                }
            }
            else{
                wordInserted.setBackgroundColor(Color.rgb(237, 45, 44));
                mp = MediaPlayer.create(this, R.raw.no);
            }
            mp.setVolume(1.0f, 1.0f);
            // validate can run again after an answer because the root-word button stays clickable;
            // this flag plays at most one sound per exercise, while the colour is set on every
            // call.
            if (!soundPlayed){
                soundPlayed=true;

                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                String volume = settings.getString("volume","off");

                if (volume.equals("on")){
                    // the player is released once its sound has played
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                    mp = null;
                }
            }
            // a player whose sound does not play is released at once
            if (mp != null)
                mp.release();

            final Button nextButton = findViewById(R.id.next_button);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setClickable(true);

            //set the text of the word formation button with the word formation completed
            Button word_formation = findViewById(R.id.word_formation);
            // The blank marker must be exactly nine underscores. It is always filled with field 2,
            // even when the alternative was typed.
            word_formation.setText(wordFormation[lineSelected].split(";")[0].replace("_________", wordFormation[lineSelected].split(";")[2].trim()));
            wordInserted = findViewById(R.id.word_inserted);
            wordInserted.setFocusable(false);
            wordInserted.setClickable(false);
            // setOnClickListener replaces the previous listener, so repeated validation does not
            // stack handlers.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    iteration++;
                    soundPlayed=false;
                    //check if the number of iteration (games/exercises) has expired
                    if (iteration > games){
                        Intent initial = new Intent(WordActivity.this, InitialActivity.class);
                        startActivity(initial);
                        finish();
                    }
                    else{
                        EditText wordInserted = findViewById(R.id.word_inserted);
                        // The previous green or red result colour and text are cleared before the
                        // next exercise loads.
                        wordInserted.setBackgroundResource(R.drawable.gray_button);
                        wordInserted.setText(null);
                        loadGame();
                    }
                }
            });


        }
    }
    //load one of the exercises indicated in wordFormationExercises(no repeated exercises will be loaded).
    public void loadGame(){
        Button word_formation = findViewById(R.id.word_formation);
        Button root_word = findViewById(R.id.root_word);
        final EditText wordInserted = findViewById(R.id.word_inserted);
        Button nextButton = findViewById(R.id.next_button);
        nextButton.setVisibility(View.INVISIBLE);
        nextButton.setClickable(false);

        wordInserted.setFocusable(true);
        wordInserted.setFocusableInTouchMode(true);
        wordInserted.setClickable(true);

        // generate a random number between 0 and the number of exercises largo
        int arraySize = wordFormation.length;
        Random random = new Random();
        // The file must hold at least 8 lines. Otherwise the loop below finds no unused index once
        // every line has been used.
        lineSelected = random.nextInt(arraySize);

        //checks whether the number selected is already used
        while (alreadyUsed.contains(lineSelected))
            lineSelected = random.nextInt(arraySize);
        alreadyUsed.add(lineSelected);
        // sets the text in the button to refer the exercise to solve
        word_formation.setText(wordFormation[lineSelected].split(";")[0]);
        // sets the reference word to substitute the "_________"
        root_word.setText(wordFormation[lineSelected].split(";")[1]);

        // sets listener for "validate" button
        root_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        wordInserted.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // pushing "Done" or "ENTER" on the keyboard means to trigger the validation of the answer
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId==EditorInfo.IME_NULL)) {
                    validate();
                    handled = true;
                }
                return handled;
            }
        });
    }


}
