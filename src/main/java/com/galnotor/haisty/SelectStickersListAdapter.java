/*
 * Shows an int array of drawable resource ids as a list whose rows each hold up to three image
 * cells, each cell's bitmap sized to a third of the screen width. The constructor reads the
 * display size once. getCount and getView map each row position onto the array in steps of three,
 * and hide the second and third cells when the array runs out. A tap on a cell is reported through
 * the abstract imageSelected with that cell's index into the array, so a subclass decides what a
 * selection does.
 */
package com.galnotor.haisty;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.galnotor.haisty.collage.views.PagerImageView;

public abstract class SelectStickersListAdapter extends ArrayAdapter<Integer>{

    private Context context;
    private int heightPixels;
    private int widthPixels;
    /**
     * Rows are drawn from this array rather than from ArrayAdapter's own item list, which is why
     * getCount is overridden.
     */
    private int[] resID;
    
    public SelectStickersListAdapter(Context context, int resourceId, int[] resID) {
        super(context, resourceId);
        
        this.context = context;
        this.resID = resID;
        
        // The screen size is read once at construction, and the width divided by three becomes
        // each cell's bitmap width and height.
        final WindowManager windowManager = 
                (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
    }
    
    @Override public int getCount(){
        // Three ids fill one row, and the count rounds up so a partial last row still shows: 7 ids
        // give ceil(7/3f) = 3 rows, the last holding one id, while an empty array gives zero rows.
        return (int) Math.ceil((float)resID.length/3);
    }
    
    @Override public View getView(int position, View convertView, ViewGroup parent){
        View rowView = convertView;
        // A recycled row is reused when the list passes one; every cell's visibility and tag are
        // set again below, so a reused row keeps nothing from its previous position.
        if(rowView == null){
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.inflated_layout_for_stickers_dialog, null);
        }
        PagerImageView pageImageViewOne = (PagerImageView) rowView.findViewById(R.id.dialogPagerImageViewOne);
        pageImageViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)            
            {
                // The row position comes from the tag set on this view, and the cell's offset
                // within the row is added to it.
                final int position = (Integer) v.getTag();
                imageSelected(position*3);
            }
        });
        pageImageViewOne.setTag(position);
        // The first cell is always filled, because any row below getCount has position*3 <
        // resID.length; row 2, for example, maps to indices 6, 7 and 8.
        pageImageViewOne.setBitmap(resID[position*3], widthPixels/3, widthPixels/3);
        
        RelativeLayout slotTwo = (RelativeLayout) rowView.findViewById(R.id.stickersDialogImageTwo);
        // The second cell shows only if the array reaches index position*3+1; with 7 ids, row 2
        // holds just index 6 and both later cells are GONE.
        if(position*3+1 < resID.length){
            slotTwo.setVisibility(View.VISIBLE);
            PagerImageView pageImageViewTwo = (PagerImageView) rowView.findViewById(R.id.dialogPagerImageViewTwo);
            pageImageViewTwo.setTag(position);
            pageImageViewTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)            
                {
                    final int position = (Integer) v.getTag();
                    imageSelected(position*3+1);
                }
            });
            pageImageViewTwo.setBitmap(resID[position*3+1], widthPixels/3, widthPixels/3);
        }
        else{
            // GONE rather than INVISIBLE, so the empty cell takes no space in the row.
            slotTwo.setVisibility(View.GONE);
        }

        RelativeLayout slotThree = (RelativeLayout) rowView.findViewById(R.id.stickersDialogImageThree);
        if(position*3+2 < resID.length){ 
            slotThree.setVisibility(View.VISIBLE);
            PagerImageView pageImageViewThree = (PagerImageView) rowView.findViewById(R.id.dialogPagerImageViewThree);
            pageImageViewThree.setTag(position);
            pageImageViewThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)            
                {
                    final int position = (Integer) v.getTag();
                    imageSelected(position*3+2);
                    
                }
            });
            pageImageViewThree.setBitmap(resID[position*3+2], widthPixels/3, widthPixels/3);
        }
        else{
            slotThree.setVisibility(View.GONE);
        }
        
        return rowView;
    }
    
    /**
     * Receives the tapped cell's index into the resource id array, from 0 to resID.length-1.
     */
    public abstract void imageSelected(int position);
    
}
