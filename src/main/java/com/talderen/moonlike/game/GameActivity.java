/*
 * Runs a twelve-card memory game in which each button shows one card and six images appear twice
 * in shuffled order. Every tap goes through updateModels, which changes the MemoryCard list, and
 * then updateView, which redraws every button from that list. The cards list, the buttons list and
 * the selection index are shared state, and a card's id is its button's position in the list. When
 * the sixth pair is matched, a dialog that cannot be cancelled offers restartGame, which
 * reshuffles and rebuilds the cards.
 */
package com.talderen.moonlike.game;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.talderen.moonlike.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameActivity extends AppCompatActivity {

    private List<MemoryCard> cards = new ArrayList<>();
    private List<Button> buttonsList = new ArrayList<>();
    private List<Integer> drawables = new ArrayList<>();

    /**
     * Position of the first card of the current pair, or -1 when no card is waiting for its
     * partner.
     */
    private int indexOfSelectedCard = -1;

    /**
     * Number of matched pairs, from 0 to 6.
     */
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        setupMainWindowDisplayMode();

        Button b1 = findViewById(R.id.button);
        Button b2 = findViewById(R.id.button2);
        Button b3 = findViewById(R.id.button3);
        Button b4 = findViewById(R.id.button4);
        Button b5 = findViewById(R.id.button5);
        Button b6 = findViewById(R.id.button6);
        Button b7 = findViewById(R.id.button7);
        Button b8 = findViewById(R.id.button8);
        Button b9 = findViewById(R.id.button9);
        Button b10 = findViewById(R.id.button10);
        Button b11 = findViewById(R.id.button11);
        Button b12 = findViewById(R.id.button12);

        Button[] buttons = {b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12};
        // The order of this list fixes the card ids, so reordering the array changes which button
        // each card drives.
        buttonsList.addAll(Arrays.asList(buttons));

        // Each image is added twice to make six pairs, so the list has exactly as many entries as
        // there are buttons.
        drawables.add(R.drawable.card1);
        drawables.add(R.drawable.card2);
        drawables.add(R.drawable.card3);
        drawables.add(R.drawable.card4);
        drawables.add(R.drawable.card5);
        drawables.add(R.drawable.card6);
        drawables.add(R.drawable.card1);
        drawables.add(R.drawable.card2);
        drawables.add(R.drawable.card3);
        drawables.add(R.drawable.card4);
        drawables.add(R.drawable.card5);
        drawables.add(R.drawable.card6);

        Collections.shuffle(drawables);

        for (Button button : buttonsList) {

            // The buttons are distinct objects, so indexOf gives each button's position, and card
            // i takes the image at shuffled position i; both flags start false.
            MemoryCard memoryCard = new MemoryCard(buttonsList.indexOf(button), drawables.get(buttonsList.indexOf(button)), false, false);
            cards.add(memoryCard);

        }

        for (Button button : buttonsList) {
            button.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // This position is used both as the index into cards
                                              // and, through getId, as the index back into
                                              // buttonsList.
                                              int position = buttonsList.indexOf(button);
                                              updateModels(position);
                                              updateView();

                                          }
                                      }
            );
        }
    }

    private void updateView() {
        for (MemoryCard memoryCard : cards) {
            Button button = buttonsList.get(memoryCard.getId());
            // A matched card is dimmed and stays dimmed, because only restartGame resets alpha.
            if(memoryCard.isMatched()){
                button.setAlpha(0.6f);
            }
            // Looking up the image's first index and reading it back returns the card's own image
            // resource.
            int buttonBackground = memoryCard.isFaceUp() ? drawables.get(drawables.indexOf(memoryCard.getImageId())) : R.drawable.backcard;
            button.setBackgroundResource(buttonBackground);
        }
    }

    /**
     * For example, tap 3 and then tap 7 with different images: both stay face up, and the next
     * first tap calls restoreCards, which turns them face down.
     */
    private void updateModels(int position) {
        MemoryCard card = cards.get(position);
        // Tapping a card that is already face up, including a matched one, only shows the toast
        // and changes nothing.
        if (card.isFaceUp()) {
            Toast.makeText(this, "Choose another card", Toast.LENGTH_SHORT).show();
            return;
        }
        if (indexOfSelectedCard == -1) {
            restoreCards();
            indexOfSelectedCard = position;
        }
         else {
            checkForMatch(indexOfSelectedCard, position);
            indexOfSelectedCard = -1;
        }
        // The tapped card is always face down here, so the flip turns it face up after the match
        // check.
        card.setFaceUp(!card.isFaceUp());

    }

    private void restoreCards() {
        for (MemoryCard memoryCard :cards) {
            if(!memoryCard.isMatched()){
                memoryCard.setFaceUp(false);
            }
        }
    }

    private void checkForMatch(int indexOfSelectedCard, int position) {
        MemoryCard card1 = cards.get(indexOfSelectedCard);
        MemoryCard card2 = cards.get(position);
        if (card1.getImageId() == card2.getImageId()) {
            cards.get(indexOfSelectedCard).setMatched(true);
            cards.get(position).setMatched(true);
            counter++;
            // Twelve cards hold six pairs, so six matches mean every card is matched.
            if(counter == 6){
                AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.play_again_dialog, null);
                alert.setView(dialogView);
                AppCompatButton playAgainBtn = dialogView.findViewById(R.id.playAgainButton);
                AlertDialog playDialog = alert.create();
                playDialog.show();
                // With the dialog not cancellable, the play-again button is the only way to close
                // it.
                playDialog.setCancelable(false);
                playDialog.getWindow().setGravity(Gravity.CENTER);
                playAgainBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playDialog.dismiss();
                        restartGame();
                    }
                });
            }
        }
    }

    /**
     * Views are reset directly here because updateView is not called after a restart.
     */
    private void restartGame(){
        indexOfSelectedCard = -1;
        counter = 0;

        Collections.shuffle(drawables);
        cards.clear();
        for (Button button : buttonsList) {
            MemoryCard memoryCard = new MemoryCard(buttonsList.indexOf(button), drawables.get(buttonsList.indexOf(button)), false, false);
            cards.add(memoryCard);
            button.setAlpha(1f);
            button.setBackgroundResource(R.drawable.backcard);
        }
    }

    private void setupMainWindowDisplayMode() {
        // Applies the immersive flags now and applies them again whenever the system UI visibility
        // changes, so the bars hide again after being shown.
        setSystemUiVisibilityMode().setOnSystemUiVisibilityChangeListener(visibility -> setSystemUiVisibilityMode());
    }

    private View setSystemUiVisibilityMode() {
        View decorView = getWindow().getDecorView();
        int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(options);
        return decorView;
    }

}
