/*
 * Feeds a RecyclerView with the cells of a game board held in a GameCell list, inflating one cell
 * layout per item and sizing each to the square size and padding from a GameField.CellParams.
 * Binding draws the cell's value, shows a star only for the star bonus, and tints the cell as
 * highlighted when its position is in the public sumary list. setCellParams must be called before
 * the first bind. After changing sumary, callers must notify the adapter themselves, while
 * setBonus notifies the one changed item.
 */
package com.jalvitra.sumary.past.Adapters.GameActivity;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Game.GameCell;
import com.jalvitra.sumary.past.Components.Game.GameField;

import java.util.ArrayList;

public class GameFieldAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<GameCell> list;
    private GameField.CellParams cellParams;

    /**
     * Positions of highlighted cells, checked with contains on each bind, so a duplicate entry has
     * no extra effect and edits show only after a notify call.
     */
    public ArrayList<Integer> sumary = new ArrayList<>();

    public GameFieldAdapter(Context context, ArrayList<GameCell> list){
        this.context = context;
        this.list = list;
    }

    /**
     * Read by initLayoutParams on every bind, so it has to be set before the first row is drawn.
     */
    public void setCellParams(GameField.CellParams cellParams) {
        this.cellParams = cellParams;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder( layoutInflater.inflate(R.layout.cell, parent, false) );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GameCell cell = list.get(position);

        initLayoutParams( viewHolder );
        viewHolder.text.setText( String.valueOf( cell.value ) );
        // GONE rather than INVISIBLE means a hidden star takes no space in the cell layout.
        int visibility = cell.bonus == GameCell.BONUS_STAR ? View.VISIBLE : View.GONE;
        viewHolder.star.setVisibility(visibility);
        Resources res = this.context.getResources();
        // Both branches set tint and text color because a recycled holder keeps whatever the
        // previous position left on it.
        if(sumary.contains(position)){
            viewHolder.round.setColorFilter( res.getColor(R.color.colorPlayButtonStroke) );
            viewHolder.text.setTextColor( res.getColor( android.R.color.white ) );
        }else{
            viewHolder.round.setColorFilter( context.getResources().getColor(R.color.colorCellBackground) );
            viewHolder.text.setTextColor( res.getColor(R.color.colorOrangeText) );
        }
    }

    /**
     * Every bind rewrites width, height and padding from cellParams, so new params take effect as
     * rows are rebound.
     */
    private void initLayoutParams(ViewHolder viewHolder){
        ViewGroup.LayoutParams p = viewHolder.layout.getLayoutParams();
        int sizePx = cellParams.getCellSizePx();
        p.width = sizePx;
        p.height = sizePx;
        viewHolder.layout.setLayoutParams(p);

        int paddingPx = cellParams.getCellPaddingPx();
        viewHolder.layout.setPadding( paddingPx, paddingPx, paddingPx, paddingPx );
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout layout;

        ImageView round;
        TextView text;
        ImageView star;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.layout = itemView.findViewById(R.id.layout);
            this.round = itemView.findViewById(R.id.image);
            this.text = itemView.findViewById(R.id.text);
            this.star = itemView.findViewById(R.id.star);
        }

    }

    public GameCell getItem(int position){
        return list.get(position);
    }

    /**
     * The cell is changed in place, and notifyItemChanged rebinds that one position so its star
     * visibility is redrawn.
     */
    public void setBonus(int pos, int bonus){
        GameCell cell = list.get(pos);
        cell.bonus = bonus;
        list.set(pos, cell);
        notifyItemChanged(pos);
    }

}
