/*
 * Backs a grid of letter buttons: each LetterOption is shown as a square button that hides itself
 * when tapped and passes that option to the listener. Callers replace the list with setItems,
 * bring a letter back with makeVisible, hide one by its text with solveItem, reorder with
 * shuffleItems and block taps with setLocked. A hidden option keeps its grid slot because its
 * button is made invisible rather than removed.
 */
package com.renlerel.brainteaser;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;

public class PuzzleAdapter extends BaseAdapter {
    private Context context;
    ArrayList<LetterOption> items=new ArrayList<>();
    OnPuzzleSelectedListener listener;
    App app;
    /**
     * While true, taps are ignored; setItems resets it to false.
     */
    boolean locked=false;

    public PuzzleAdapter(Context context, OnPuzzleSelectedListener listener){
        this.context=context;
        this.app=App.getInstance();
        this.listener=listener;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    void setItems(ArrayList<LetterOption> items){
        locked=false;
        // The list is kept as given rather than copied, and no redraw is requested here.
        this.items=items;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Button button;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            button = new Button(context);
            // The square's side is screen width / 9, e.g. 900 gives 100; it is set only on new
            // buttons, so recycled ones keep their old size.
            button.setLayoutParams(new AbsListView.LayoutParams(app.getScreenWidth()/9, app.getScreenWidth()/9));
            button.setPadding(8, 8, 8, 8);
        }
        else {
            button = (Button) convertView;
        }

        button.setText(items.get(i).getText());
        button.setTextColor(Color.BLACK);
        button.setBackgroundResource(R.drawable.btn_bg);
        button.setTextSize(20);
        // The view id is the item's position, which the click handler uses as its index into
        // items, so it holds only while the list order matches the grid.
        button.setId(i);

        if(items.get(i).isVisible())
            button.setVisibility(View.VISIBLE);
        else
            button.setVisibility(View.INVISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(locked)
                    return;
                int id=v.getId();
                items.get(id).setVisible(false);
                notifyDataSetChanged();
                listener.onPuzzleSelected(items.get(id));
            }
        });

        return button;
    }

    void makeVisible(int id){
        Log.d("adapter","set visible option="+id);
        // id is a list index, the same value the buttons carry as their ids.
        items.get(id).setVisible(true);
        notifyDataSetChanged();
    }

    void solveItem(String item,boolean notify){
        for(int i=0;i<items.size();i++){
           // Only the first visible option whose text matches case-insensitively is hidden; if
           // none matches, nothing changes and the listener is not called.
           if(items.get(i).isVisible()&&items.get(i).getText().equalsIgnoreCase(item)){
               items.get(i).setVisible(false);
               notifyDataSetChanged();
               if(notify)
               listener.onPuzzleSelected(items.get(i));
               break;
           }
        }

    }

    void setLocked(boolean locked){
        this.locked=locked;
    }

    void shuffleItems(){
        Collections.shuffle(items);
        // Each option's stored position is renumbered to its new index, e.g. the option shuffled
        // to index 3 gets position 3.
        for(int i=0;i<items.size();i++)
            items.get(i).setPosition(i);
        notifyDataSetChanged();
    }

    ArrayList<LetterOption> getItems(){
        return items;
    }

    interface OnPuzzleSelectedListener{

        public void onPuzzleSelected(LetterOption puzzle);
    }
}
