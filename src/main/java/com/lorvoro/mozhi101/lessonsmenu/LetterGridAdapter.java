/*
 * Supplies the cells of one section's letter grid. A flat list of GridItems is built once from the
 * section's letters, with a SEPARATOR cell placed before each letter that starts a group.
 * Separator cells are disabled, so only letter cells can be tapped. Each letter cell shows its
 * small bitmap and, when neither the section nor the letter is accessible, a lock icon over a
 * half-transparent image. A tap reports the letter to the listener with its current unlocked
 * state, and markUnlocked sets the section to purchased and redraws the grid.
 */
package com.lorvoro.mozhi101.lessonsmenu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.base.TexturedRoundRectDrawable;
import com.lorvoro.mozhi101.model.Letter;
import com.lorvoro.mozhi101.model.Section;

import java.util.ArrayList;
import java.util.List;

public class LetterGridAdapter
        extends BaseAdapter
{
    private Context context;
    private Section category;
    private LayoutInflater inflater;
    private LetterSelectionListener listener;
    /**
     * Fixed at construction, in the section's letter order.
     */
    private List<GridItem> items;
    /**
     * Created for the first letter cell and shared by every later cell of this adapter, so the
     * wood bitmap is decoded once.
     */
    private TexturedRoundRectDrawable woodTexture;

    public LetterGridAdapter(final Context context, final Section category, final int columnCount, final LetterSelectionListener listener) {
        this.context = context;
        this.category = category;
        this.items = this.buildItems(category, columnCount);
        this.listener = listener;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Example: letters A, B, C where B starts a group give LETTER A, SEPARATOR, LETTER B, LETTER
     * C, so getCount returns 4.
     */
    private List<GridItem> buildItems(final Section section, final int columnCount) {
        final List<GridItem> list = new ArrayList<GridItem>();
        final ArrayList<Letter> items = section.items;
        for (int i = 0; i < items.size(); ++i) {
            final Letter letter = section.items.get(i);
            if (letter.startsGroup) {
                list.add(new GridItem(CellType.SEPARATOR, null));
            }
            list.add(new GridItem(CellType.LETTER, letter));
        }
        return list;
    }
    
    private View createSeparatorView() {
        return this.inflater.inflate(R.layout.layout_cell_separator, null);
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    
    public View createLetterView(final GridItem gridItem) {
        final View inflate = this.inflater.inflate(R.layout.layout_letter_cell, null);
        if (this.woodTexture == null) {
            this.woodTexture = new TexturedRoundRectDrawable(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.pat_wood_32), 15.0f);
        }
        UiHelper.setViewBackground(inflate.findViewById(R.id.letter_cell_bg_layout), this.woodTexture);
        final Letter letter = gridItem.letter;
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.letter_image_view);
        final String letterName = letter.name;
        final String categoryName = letter.category;
        imageView.setImageBitmap(UiHelper.loadSmallLetterBitmap(this.context, categoryName, letterName));
        final ImageView lockImageView = inflate.findViewById(R.id.lock_image_view);
        // The lock state is read when the view is built, so the grid must be redrawn to show a
        // purchase, which markUnlocked does.
        if (this.category.isAccessible() || letter.free) {
            lockImageView.setVisibility(View.GONE);
        }
        else {
            lockImageView.setVisibility(View.VISIBLE);
            UiHelper.setViewAlpha(imageView, 0.5f);
        }
        UiHelper.addPressAlphaEffect(inflate);
        inflate.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Accessibility is read again at tap time, so a tap after unlocking reports true
                // even before the cell is redrawn.
                listener.onLetterSelected(categoryName, letterName, category.isAccessible() || letter.free);
            }
        });
        return inflate;
    }
    
    public void markUnlocked() {
        // Only the first call sets the flag and triggers a redraw; repeated calls do nothing.
        if (!this.category.purchased) {
            this.category.purchased = true;
            this.notifyDataSetChanged();
        }
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }
    
    @Override
    public Object getItem(final int n) {
        return null;
    }
    
    @Override
    public long getItemId(final int n) {
        return 0L;
    }
    
    @Override
    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        // A new view is inflated on each call, for letters and separators alike.
        final GridItem gridItem = this.items.get(position);
        if (gridItem.kind == CellType.LETTER) {
            final View letterView = this.createLetterView(gridItem);
            letterView.setVisibility(View.VISIBLE);
            return letterView;
        }
        return this.createSeparatorView();
    }
    
    @Override
    public boolean isEnabled(final int position) {
        // Together with areAllItemsEnabled returning false, this keeps separator cells from being
        // clicked or selected.
        return this.items.get(position).kind == CellType.LETTER;
    }
}
