/*
 * Runs one puzzle level at a time: a question, a grid of shuffled letter tiles and one or two rows
 * of answer slot buttons. The current level and the coin balance persist in SharedPreferences
 * under "level" and "coins". startSavedLevel reads the level, loadLevel fetches that question from
 * the database adapter, and buildLetterOptions and buildAnswerSlots lay out the tiles and slots.
 * Tapping a tile fills the first open slot and tags it with the tile's position; tapping a filled
 * slot hands that position back to the adapter. A correct full answer adds a level and 10 coins,
 * then opens WinnerActivity. Coins pay for hints and are earned from rewarded video ads or a lucky
 * wheel spin.
 */
package com.renlerel.brainteaser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bluehomestudio.luckywheel.LuckyWheel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Implements the rewarded video listener itself, so the ad callbacks near the end of the class run
 * on this activity and update its coin views and buttons directly.
 */
public class GamePlayActivity extends AppCompatActivity implements RewardedVideoAdListener {

    TextView levelText, questionText, coinsText, hintCoinsText;
    GridView optionsGrid;
    PuzzleAdapter optionsAdapter;
    LinearLayout firstRow, secondRow, buttonsLayout, confirmationLayout, moveToNextLayout;
    RelativeLayout hintLayout,spinnerLayout;
    ImageView crossButton, revealAnswerButton, revealOneButton, watchVideoButton, confirmButton, cancelButton, showWheelButton, confirmPlayButton, shareButton;
    ImageView resetButton, shuffleButton, hintButton;

    /**
     * Zero-based index passed to getQuestionAt; the screen shows level + 1.
     */
    int level = 0;
    /**
     * Set when "reveal one" is chosen and cleared by confirm or cancel. While it is set, one slot
     * shows a red "*" marker, and tile and slot taps move or fill that marker instead of placing
     * letters.
     */
    boolean revealPending = false;

    //database related
    DatabaseAdapter levelRepository;
    Question puzzle;
    SharedPreferences prefs;
    App app;
    /**
     * Set to the square slot size that buildAnswerSlots computes for the current level.
     */
    int slotWidth = 0;

    /**
     * Text size of the "*" marker; the post() block at the end of onCreate lowers it to 24 on
     * short screens.
     */
    int letterFontSize=40;

    //Random alphabets
    String alphabet[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};

    /**
     * Recomputed for every level by buildLetterOptions; 16 is only the starting value.
     */
    int maxLetters = 16;
    /**
     * One entry per answer character, spaces included, kept in the same order as slotButtons.
     */
    ArrayList<AnswerSlot> answerSlots = new ArrayList<>();
    /**
     * Index i holds the slot for character i of the answer. Text "_" means empty, "*" is the
     * reveal marker, and anything else is a letter. The tag holds the source tile position as an
     * Integer, "" when the slot is empty, or "-1" for a revealed letter.
     */
    ArrayList<Button> slotButtons = new ArrayList<>();

    /**
     * True for two seconds after the first back press; a second press within that time exits.
     */
    boolean exitPending = false;


    private RewardedVideoAd rewardedVideoAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app=App.getInstance();
        prefs=app.getPrefs();
        setContentView(R.layout.activity_game_play);

        levelRepository = new DatabaseAdapter(GamePlayActivity.this);
        // The database must be open before startSavedLevel runs below, because loadLevel queries
        // it.
        levelRepository.createDataBase().open();


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // The screen size is kept in App. buildAnswerSlots reads the width back, and the post()
        // block below reads the height.
        app.setScreenWidth(width);
        app.setScreenHeight(height);

        levelText = findViewById(R.id.level);
        questionText = findViewById(R.id.question);
        optionsGrid = findViewById(R.id.options);
        firstRow = findViewById(R.id.row1);
        secondRow = findViewById(R.id.row2);
        resetButton = findViewById(R.id.reset);
        shuffleButton = findViewById(R.id.shuffle);
        hintButton = findViewById(R.id.hint);
        coinsText = findViewById(R.id.coins);
        buttonsLayout = findViewById(R.id.btns_layout);
        confirmationLayout = findViewById(R.id.confirmation_layout);
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        moveToNextLayout = findViewById(R.id.move_to_next);
        confirmPlayButton = findViewById(R.id.confirm_play);
        spinnerLayout = findViewById(R.id.spinner_layout);
        shareButton = findViewById(R.id.share);

        // The confirmation, next-level and wheel panels start hidden; later handlers show them on
        // demand.
        confirmationLayout.setVisibility(View.GONE);
        moveToNextLayout.setVisibility(View.GONE);
        spinnerLayout.setVisibility(View.GONE);





        // Called by the adapter whenever a tile is tapped. It places the letter, rebuilds the
        // answer from every slot and checks it.
        optionsAdapter = new PuzzleAdapter(GamePlayActivity.this, new PuzzleAdapter.OnPuzzleSelectedListener() {
            @Override
            public void onPuzzleSelected(LetterOption puzzle) {


                String answer = "";

                //loop over slot buttons
                for (int i = 0; i < slotButtons.size(); i++) {

                    Button slot = slotButtons.get(i);

                    // In reveal mode the letter goes into the "*" slot. Its tag becomes "-1"
                    // rather than a tile position, and reveal mode ends.
                    if (revealPending)
                    {
                        if(slot.getText().toString().equals("*"))
                        {
                            slot.setText(puzzle.getText());
                            slot.setTag("-1");

                            revealPending=false;
                            break;
                        }
                    }
                    else {
                        //check for empty spot
                        if (slot.isEnabled() && slot.getText().toString().equals("_")) {

                            slot.setText(puzzle.getText());

                            slot.setTag(Integer.valueOf(puzzle.getPosition()));

                            break;
                        }
                    }
                }

                // The candidate answer joins every slot's text, so space slots add " " and empty
                // slots add "_". For answer "SUN" with slots S, U, _ the string is "SU_": it is
                // not a match and still contains "_", so nothing more happens.
                for (int i = 0; i < slotButtons.size(); i++) {
                    Button slot = slotButtons.get(i);
                    answer += slot.getText().toString();
                }

                Log.d("game", "answer=" + answer + " correct=" + GamePlayActivity.this.puzzle.getAnswer());

                //if answer is correct
                if (answer.equalsIgnoreCase(GamePlayActivity.this.puzzle.getAnswer())) {

                    // Further taps are ignored until the next level's letters clear the lock.
                    optionsAdapter.setLocked(true);

                    // commit writes at once, so startSavedLevel reads the new level when
                    // WinnerActivity returns.
                    prefs.edit().putInt("level", prefs.getInt("level", 0) + 1).commit();

                    // 100 is the default balance used by every read of "coins" in this class.
                    prefs.edit().putInt("coins", prefs.getInt("coins", 100) + 10).commit();

                    Intent intent = new Intent(GamePlayActivity.this, WinnerActivity.class);

                    intent.putExtra("answer", answer);
                    // Request code 2 is the one onActivityResult checks.
                    startActivityForResult(intent, 2);


                }
                //if all slots are filled but the answer is wrong
                else if (!answer.contains("_")) {
                    // Every slot turns red and the grid hides for one second, then clearAnswer
                    // empties the slots, resets their colour and brings the grid back.
                    for(int j=0;j<slotButtons.size();j++)
                    {
                        slotButtons.get(j).setTextColor(Color.RED);
                    }
                    optionsGrid.setVisibility(View.INVISIBLE);

                    // The Handler is created on the main thread, so the delayed Runnable can touch
                    // views.
                    final Handler handler =new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            clearAnswer();

                            optionsGrid.setVisibility(View.VISIBLE);
                        }
                    }, 1000);



                }
            }
        });


        optionsGrid.setAdapter(optionsAdapter);

        // Besides loading the level, this locks the adapter and shows the coin balance.
        startSavedLevel();

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnswer();
                app.logEvent("Letters Reset");
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                app.logEvent("Letters Shuffled");

                shuffleOptions();


            }
        });


        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.logEvent("Hint Shown");

                showHint();
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String question=puzzle.getQuestion();
                // The shared text carries the question and the answer's length, not the answer
                // itself.
                String shareBody = "Your Friend wants the solution:\n\n'"+question+"'\n\nAnswer has "+puzzle.getAnswer().length()+" Letters.\n\n"
                                    +"Sent from Train Your Brain\n"
                        +"https://play.google.com/store/apps/details?id=com.example.brainteaser";

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                app.logEvent("Question Shared");
            }
        });


        // This must run before loadRewardedAd at the end of onCreate. loadRewardedAd uses
        // showWheelButton and watchVideoButton, and only initHintViews looks them up;
        // onBackPressed also relies on hintLayout being set here.
        initHintViews();



        // Completes a reveal-one hint. It charges 50 coins, then finds the "*" slot and tells the
        // adapter to solve the answer letter at that slot's index. For answer "CAT" with the
        // marker on slot 1, it calls solveItem("A", true).
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                app.logEvent("Letter Revealed");

                // The balance of at least 50 was checked when reveal-one was chosen; the charge
                // happens only here on confirm.
                prefs.edit().putInt("coins", prefs.getInt("coins", 100) - 50).commit();
                coinsText.setText("" + prefs.getInt("coins", 100));

                confirmationLayout.setVisibility(View.GONE);
                optionsGrid.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < slotButtons.size(); i++) {

                    Button slot = slotButtons.get(i);

                    if (slot.getText().toString().equalsIgnoreCase("*")) {

                        optionsAdapter.solveItem(""+puzzle.getAnswer().toUpperCase().charAt(i),true);


                        // The revealed slot is disabled and dimmed, so clearAnswer, tile placement
                        // and slot taps all skip it from now on.
                        slot.setTag("-1");
                        slot.setEnabled(false);
                        slot.setAlpha(0.5f);
                        slot.setTextSize(20);

                        break;

                    }

                }

                for (int i = 0; i < slotButtons.size(); i++) {

                    Button slot = slotButtons.get(i);

                    // Debug trace of every slot's tag and enabled state after the reveal.
                    Log.d("game,", "shuffle=" + slot.getTag().toString() + " position=" + i + " enabled=" + slot.isEnabled());

                }




                revealPending=false;
            }
        });

        // Backs out of reveal-one without charging: the "*" slot goes back to an empty "_" and the
        // panels are restored.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                revealPending=false;
                confirmationLayout.setVisibility(View.GONE);
                optionsGrid.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < slotButtons.size(); i++) {

                    Button slot = slotButtons.get(i);

                    if (slot.getText().toString().equalsIgnoreCase("*")) {

                        slot.setTag("");
                        slot.setText("_");
                        slot.setTextColor(Color.BLACK);
                        slot.setTextSize(20);

                    }

                }
            }
        });


        // Fetches the rewarded video instance and registers this activity for its callbacks before
        // the first load.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);


        loadRewardedAd();




        // Shown after a full answer reveal. That handler has already added 1 to the saved level,
        // so startSavedLevel loads the following question.
        confirmPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToNextLayout.setVisibility(View.GONE);
                optionsGrid.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);

                startSavedLevel();
            }
        });


        // Runs after the first layout pass and uses the height stored earlier. Above 1500 px the
        // button row gets extra padding; below 1000 px the marker font drops to 24; in between
        // nothing changes.
        buttonsLayout.post(new Runnable() {
            @Override
            public void run() {


                if(app.getScreenHeight()>1500) {
                    buttonsLayout.setPadding(0, 30, 0, 30);
                }

                else if(app.getScreenHeight()<1000)
                {
                    letterFontSize=24;
                }

            }
        });

    }


    /**
     * Puts the ad controls into a loading state. The video button stays dimmed and disabled until
     * onRewardedVideoAdLoaded, and the wheel button stays hidden unless a failed load finds fewer
     * than 50 coins.
     */
    private void loadRewardedAd()
    {

        showWheelButton.setVisibility(View.INVISIBLE);
        watchVideoButton.setVisibility(View.VISIBLE);
        watchVideoButton.setAlpha(0.5f);
        watchVideoButton.setEnabled(false);


        rewardedVideoAd.loadAd(AdConfig.admobRewardedId,
                new AdRequest.Builder().build());
    }


    /**
     * Loads the question at the current level index. A null question means none are left, so the
     * activity finishes with RESULT_OK.
     */
    void loadLevel() {

        puzzle = levelRepository.getQuestionAt(level);

        //analytics
        if(level % 100 == 0)
            app.logEvent("Level "+level);


        if (puzzle == null) {
            app.logEvent("All Levels Finished");
            setResult(RESULT_OK);
            finish();
            return;
        }


        questionText.setText(puzzle.getQuestion());

        levelText.setText("Level " + (level + 1));



        // Both builders read puzzle, so it must be set first; tiles are built before the slots.
        buildLetterOptions();
        buildAnswerSlots();

    }

    //Build letter options
    ArrayList<LetterOption> buildLetterOptions() {

        ArrayList<String> letters = new ArrayList<>();

        // Spaces are removed here, so tiles hold only letters while the slots keep one entry per
        // space.
        String answer = puzzle.getAnswer().toUpperCase().replace(" ","");


        int threshold=8;

        int answerLength=answer.length();

        // Tile count is 8 times (length / 8 + 1): a 5-letter answer gets 8 tiles, an 8-letter one
        // gets 16, and 17 letters get 24. That count always exceeds the answer length, so at least
        // one filler letter is added.
        int extraRows = (answerLength/threshold);

        maxLetters= threshold + (threshold*extraRows);


        Log.d("game","max letters="+maxLetters);

        //add answer alphabets
        for (int i = 0; i < answer.length(); i++) {
            letters.add("" + answer.charAt(i));
        }

        //random alphabets
        int size = alphabet.length;

        // Random filler letters may repeat letters of the answer.
        while (letters.size()<maxLetters) {
            letters.add(alphabet[new Random().nextInt(size)]);
        }


        // Shuffling mixes the answer letters in among the filler.
        Collections.shuffle(letters);

        ArrayList<LetterOption> items = new ArrayList<>();

        // Each tile's position is its index after the shuffle. Slot tags store this value, and
        // makeVisible receives it back.
        for (int j = 0; j < letters.size(); j++) {
            LetterOption p = new LetterOption();
            p.setPosition(j);
            p.setVisible(true);
            p.setText(letters.get(j));
            items.add(p);
        }

        // The adapter takes the new list and redraws; loadLevel does not use the returned list.
        optionsAdapter.setItems(items);

        optionsAdapter.notifyDataSetChanged();

        return items;

    }

    //build answer slots
    void buildAnswerSlots() {
        answerSlots.clear();
        slotButtons.clear();


        // Spaces are kept here, so slot index i always matches character i of the answer.
        String answer = puzzle.getAnswer().toUpperCase();

        int letterCount=answer.length();

        int firstRowLetters = answer.length();

        // Answers over 8 characters split in two rows: 11 characters give 5 in the first row and 6
        // in the second. Shorter answers use one row, and the second count is copied from the
        // first only for the width calculation.
        if (answer.length() > 8) {
            firstRowLetters = answer.length() / 2;
        }

        int secondRowLetters = answer.length() - firstRowLetters;

        if (secondRowLetters == 0)
            secondRowLetters = firstRowLetters;

        firstRow.removeAllViews();
        secondRow.removeAllViews();

        secondRow.setVisibility(View.GONE);


        int screenWidth = app.getScreenWidth();


        // Worked example at 1080 px wide. "SUN" gives 3 and 3, one row, so 3/4 of the width is 810
        // and each slot is 810 / 4 = 202 px. An 11-character answer has 6 in the second row, so it
        // keeps 5/6 = 900 and gets 900 / 7 = 128 px.
        int allocatedWidth = screenWidth * 5 / 6;


        if (secondRowLetters <= 5) {

            if(firstRowLetters==answer.length())
                allocatedWidth=3*screenWidth/4;
            else
                allocatedWidth=2*screenWidth/3;
        }

        // Dividing by one more than the second-row count leaves room for the 5 px right margins.
        int letterWidth = allocatedWidth / (secondRowLetters + 1);


        slotWidth = letterWidth;


        int fontSize = 20;

        // The measured glyph width only appears in the log line below.
        int fontWidth=measureLetterWidth(20);

        // The first row exceeds 8 letters only for answers of 18 or more characters, since it
        // holds half of the length.
        if(firstRowLetters>8)
            fontSize=18;

        Log.d("game","font size="+(fontSize)+" fontwidth="+fontWidth+"padding=5 width="+(slotWidth));


        for (int i = 0; i < letterCount; i++) {
            AnswerSlot answerSlot = new AnswerSlot();
            answerSlot.setPlaceholder("_");


            // A space gets placeholder " " and its AnswerSlot flag set. That flag disables and
            // dims the button below, so taps and clearAnswer skip it.
            if(answer.charAt(i)== ' ')
            {
                answerSlot.setEnabled(true);
                answerSlot.setPlaceholder(" ");
            }

            answerSlots.add(answerSlot);

            //create slot button
            Button slot = new Button(GamePlayActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(letterWidth, letterWidth);

            layoutParams.setMargins(0, 0, 5, 0);

            slot.setLayoutParams(layoutParams);
            slot.setPadding(5, 5, 5, 5);

            slot.setText(answerSlot.getPlaceholder());
            slot.setTextColor(Color.BLACK);
            slot.setGravity(Gravity.CENTER);

            if(answerSlot.isEnabled()) {
                slot.setAlpha(0.5f);
                slot.setEnabled(false);
            }

            slot.setBackgroundResource(R.drawable.btn_bg);

            slot.setTextSize(fontSize);
            slot.setId(i);

            // An empty tag marks a slot with no tile behind it.
            slot.setTag("");

            // Slot taps act in two modes, chosen by revealPending.
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Button slot = (Button) view;

                    // In reveal mode a tap moves the marker. The old "*" slot becomes "_" and
                    // returns its tile, if its tag held a position. Then this slot becomes "*" and
                    // returns its own tile, if it held one.
                    if(revealPending)
                    {

                        for(int i=0;i<slotButtons.size();i++)
                        {
                            Button slot1=slotButtons.get(i);

                            if(slot1.getText().toString().equalsIgnoreCase("*")) {
                                slot1.setText("_");
                                slot1.setTextColor(Color.BLACK);
                                slot1.setTextSize(20);

                                if(!slot1.getTag().toString().equalsIgnoreCase(""))
                                    optionsAdapter.makeVisible(Integer.parseInt(slot1.getTag().toString()));
                                break;
                            }
                        }

                        slot.setText("*");
                        slot.setTextColor(Color.RED);
                        slot.setTextSize(letterFontSize);

                        if(!slot.getTag().toString().equalsIgnoreCase(""))
                             optionsAdapter.makeVisible(Integer.parseInt(slot.getTag().toString()));
                        return;
                    }
                    else {
                        //if slot is filled
                        if (slot.isEnabled() && !slot.getText().equals("_")) {
                            slot.setText("_");


                            optionsAdapter.makeVisible(Integer.parseInt(slot.getTag().toString()));

                            slot.setTag("");

                        }
                    }

                }
            });


            slotButtons.add(slot);

            // The first firstRowLetters indices go into the first row. Only later indices go into
            // the second row, which is shown only then.
            if(i>=firstRowLetters)
            {
                secondRow.addView(slot);
                secondRow.setVisibility(View.VISIBLE);
            }

            else
                firstRow.addView(slot);
        }


    }

    //handle the winner screen result
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {

            if (resultCode == RESULT_OK) {

                startSavedLevel();

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(GamePlayActivity.this);
                        rewardedVideoAd.setRewardedVideoAdListener(GamePlayActivity.this);

                        loadRewardedAd();
                    }
                }, 1000);

            }
            else if(resultCode == RESULT_CANCELED)
            {
                finish();
            }
        }

    }

    /**
     * Shared entry point from onCreate, the next-level button and the winner result. It locks the
     * adapter, reads the saved level, loads it and refreshes the coin display.
     */
    void startSavedLevel() {

        optionsAdapter.setLocked(true);

        level = prefs.getInt("level", 0);
        loadLevel();
        coinsText.setText("" + prefs.getInt("coins", 100));
    }

    /**
     * Back first closes the wheel overlay, then the hint overlay. Only when neither is shown does
     * it use the press-twice-to-exit check.
     */
    @Override
    public void onBackPressed() {
        if(spinnerLayout.isShown())
        {
            spinnerLayout.setVisibility(View.GONE);
        }
        else if(hintLayout.isShown())
        {
            hintLayout.setVisibility(View.INVISIBLE);
        }
        else {


            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(getApplicationContext(), "Press Again to Exit", Toast.LENGTH_LONG).show();

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }

        }


    }

    /**
     * Looks up the hint overlay views and wires their buttons. loadRewardedAd needs these lookups
     * to have run first.
     */
    void initHintViews() {

        hintLayout = findViewById(R.id.hint_layout);
        crossButton = findViewById(R.id.cross);
        revealAnswerButton = findViewById(R.id.reveal_answer);
        revealOneButton = findViewById(R.id.reveal_one);
        watchVideoButton = findViewById(R.id.watch_video);
        showWheelButton = findViewById(R.id.show_wheel);
        hintCoinsText = findViewById(R.id.hint_coins);

        // An empty click listener makes the overlay take taps, so they don't reach the game views
        // underneath.
        hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //nothing to do here
            }
        });

        revealOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Needs 50 coins but charges nothing yet. It puts the "*" marker on the first
                // empty slot and swaps the grid for the confirm and cancel panel.
                if (prefs.getInt("coins", 100) >= 50) {

                    revealPending=true;

                    for (int i = 0; i < slotButtons.size(); i++) {

                        Button slot = slotButtons.get(i);

                        if (slot.getText().toString().equalsIgnoreCase("_")) {

                            slot.setText("*");
                            slot.setTextColor(Color.RED);
                            slot.setTextSize(letterFontSize);

                            break;

                        }

                    }

                    hintLayout.setVisibility(View.GONE);
                    optionsGrid.setVisibility(View.INVISIBLE);
                    buttonsLayout.setVisibility(View.INVISIBLE);
                    confirmationLayout.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(getApplicationContext(), "Don't Have Enough Coins", Toast.LENGTH_SHORT).show();

                }

            }
        });

        revealAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Costs 200 coins. It saves level + 1 at once, writes every answer character into
                // the slots and disables them. The next-level panel then waits for
                // confirmPlayButton.
                if (prefs.getInt("coins", 100) >= 200) {


                    app.logEvent("Answer Revealed");


                    prefs.edit().putInt("coins", prefs.getInt("coins", 100) - 200).commit();

                    //move on to the next level
                    prefs.edit().putInt("level", prefs.getInt("level", 0) + 1).commit();

                    coinsText.setText("" + prefs.getInt("coins", 100));

                    hintLayout.setVisibility(View.GONE);
                    optionsGrid.setVisibility(View.INVISIBLE);
                    buttonsLayout.setVisibility(View.INVISIBLE);
                    confirmationLayout.setVisibility(View.GONE);

                    moveToNextLayout.setVisibility(View.VISIBLE);

                    String answer = puzzle.getAnswer();

                    for (int i = 0; i < slotButtons.size(); i++) {
                        Button slot = slotButtons.get(i);
                        slot.setText("" + answer.charAt(i));
                        slot.setEnabled(false);
                    }

                } else {
                    Toast.makeText(getApplicationContext(),"Don't Have Enough Coins", Toast.LENGTH_SHORT).show();

                }

            }
        });

        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintLayout.setVisibility(View.GONE);
            }
        });


        // Shows the ad if one is loaded. Otherwise it dims the button again and starts a new load.
        watchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                app.logEvent("Watch Video");

                Log.d("game","watch loaded="+rewardedVideoAd.isLoaded());
                if(rewardedVideoAd.isLoaded())
                {
                    rewardedVideoAd.show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Loading", Toast.LENGTH_SHORT).show();
                    watchVideoButton.setAlpha(0.5f);
                    watchVideoButton.setEnabled(false);
                    loadRewardedAd();
                }

            }
        });

        showWheelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spinnerLayout.setVisibility(View.VISIBLE);

                openLuckyWheel();

            }
        });


    }

    /**
     * Refreshes the balance text each time before the overlay opens.
     */
    void showHint() {
        hintCoinsText.setText("YOU HAVE : " + prefs.getInt("coins", 100) + " COINS");
        hintLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The only place that enables the video button after loadRewardedAd dims it.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("game","reward ad loaded");
        watchVideoButton.setAlpha(1f);
        watchVideoButton.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * A closed ad is not shown again, so a fresh one is requested at once.
     */
    @Override
    public void onRewardedVideoAdClosed() {

        loadRewardedAd();

    }

    /**
     * Each reward adds 30 coins and updates both the game and hint balance texts.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

        int coins=prefs.getInt("coins", 100) + 30;

        prefs.edit().putInt("coins", coins).commit();
        coinsText.setText(""+coins);

        hintCoinsText.setText("YOU HAVE : " +coins + " COINS");


        //analytics
        app.logEvent("Reward Given");

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * The wheel replaces the video button only when a load fails and the balance is below the 50
     * needed for reveal-one.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

        if(prefs.getInt("coins",100)<50) {
            showWheelButton.setVisibility(View.VISIBLE);
            watchVideoButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * The ad instance is resumed, paused and destroyed alongside the activity lifecycle; onDestroy
     * also closes the database.
     */
    @Override
    public void onResume() {
        rewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        rewardedVideoAd.destroy(this);
        levelRepository.close();
        super.onDestroy();
    }


    /**
     * Empties the answer by calling performClick on each enabled slot, so the slot listener
     * returns the tiles. Disabled space and revealed slots stay as they are. Because it goes
     * through that listener, what it does depends on revealPending.
     */
    void clearAnswer()
    {
        for (int i = 0; i < slotButtons.size(); i++) {

            Button slot = slotButtons.get(i);

            if (slot.isEnabled()) {

                slot.setTextColor(Color.BLACK);
                slot.setTextSize(20);
                slot.performClick();
            }

        }
    }


    /**
     * Empties the answer before the adapter reorders the tiles, so no slot keeps a position tag
     * from before the shuffle.
     */
    void shuffleOptions()
    {
        clearAnswer();

        ArrayList<LetterOption> items = optionsAdapter.getItems();


        for (int u = 0; u < items.size(); u++) {
            Log.d("game", "option =" + items.get(u).getText() + " pos=" + items.get(u).getPosition() + " shown=" + items.get(u).isVisible());
        }

        optionsAdapter.shuffleItems();

    }


    /**
     * Measures the pixel width of a "W" at the given text size with Paint.getTextBounds;
     * buildAnswerSlots only logs the result.
     */
    int measureLetterWidth(int textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        Rect bounds = new Rect();
        paint.getTextBounds("W", 0, "W".length(), bounds);

        Log.d("WIDTH        :", "letter width=" + bounds.width() + " height=" + bounds.height());
        return bounds.width();

    }


    /**
     * Sets up the wheel overlay each time it opens. A prize from 1 to 6 is drawn once per opening,
     * and the claim handler adds 5 times that number in coins.
     */
    void openLuckyWheel() {

        final LuckyWheel luckyWheel = findViewById(R.id.wheel);
        final ImageView spinButton = findViewById(R.id.spin);
        final ImageView claimButton = findViewById(R.id.claim);
        ImageView closeButton = findViewById(R.id.close);

        claimButton.setVisibility(View.GONE);
        spinButton.setVisibility(View.VISIBLE);

        // Six segments listed in the same order as the claim amounts, from 5 up to 30 coins.
        List<com.bluehomestudio.luckywheel.c> pieList = new ArrayList<>();

        pieList.add(new com.bluehomestudio.luckywheel.c(Color.RED, BitmapFactory.decodeResource(getResources(), R.drawable.coin5)));

        pieList.add(new com.bluehomestudio.luckywheel.c(Color.parseColor("#464aa2"), BitmapFactory.decodeResource(getResources(), R.drawable.coin10)));

        pieList.add(new com.bluehomestudio.luckywheel.c(Color.parseColor("#ed145b"), BitmapFactory.decodeResource(getResources(), R.drawable.coin15)));

        pieList.add(new com.bluehomestudio.luckywheel.c(Color.DKGRAY, BitmapFactory.decodeResource(getResources(), R.drawable.coin20)));

        pieList.add(new com.bluehomestudio.luckywheel.c(Color.LTGRAY, BitmapFactory.decodeResource(getResources(), R.drawable.coin25)));
        pieList.add(new com.bluehomestudio.luckywheel.c(Color.parseColor("#00a651"), BitmapFactory.decodeResource(getResources(), R.drawable.coin30)));

        luckyWheel.a(pieList);

        // nextInt(6) gives 0 to 5, so adding 1 matches the switch cases 1 to 6.
        final int prize = new Random().nextInt(6) + 1;


        // The callback registered here shows the claim button; listeners are set again on every
        // opening, replacing earlier ones.
        luckyWheel.setLuckyWheelReachTheTarget(new com.bluehomestudio.luckywheel.a_2() {
            @Override
            public void a() {

                claimButton.setVisibility(View.VISIBLE);

            }
        });

        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinButton.setVisibility(View.INVISIBLE);

                // The same prize value drawn above is passed here and later read by the claim
                // switch.
                luckyWheel.a(prize);


                app.logEvent("Game Play Lucky Wheel Spinned");

            }
        });

        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                app.logEvent("Game Play Lucky Wheel Claimed");


                Log.d("winner", "claim " + prize);

                int coins = 0;

                // Each case gives 5 × prize coins: prize 4 gives 20.
                switch (prize) {

                    case 1:
                        coins = 5;
                        break;

                    case 2:
                        coins = 10;
                        break;

                    case 3:
                        coins = 15;
                        break;

                    case 4:
                        coins = 20;
                        break;

                    case 5:
                        coins = 25;
                        break;
                    case 6:
                        coins = 30;
                        break;
                }


                prefs.edit().putInt("coins", prefs.getInt("coins", 100) + coins).commit();

                Toast.makeText(getApplicationContext(), "" + coins + " Coins Added", Toast.LENGTH_SHORT).show();

                hintCoinsText.setText("YOU HAVE " + prefs.getInt("coins", 100) + " COINS");
                coinsText.setText("" + prefs.getInt("coins", 100));


                spinnerLayout.setVisibility(View.GONE);

                // Reloading the ad resets the controls, which hides the wheel button again until a
                // load fails with a low balance.
                loadRewardedAd();

            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerLayout.setVisibility(View.GONE);
            }
        });


        // An empty listener makes the overlay take taps so they don't reach the game screen behind
        // it.
        spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing to do here
            }
        });


    }
}
