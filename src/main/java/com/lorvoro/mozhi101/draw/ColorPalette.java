/*
 * Builds a popup grid of nine color cells from the model palette's color list and hands it to the
 * PopupOverlay base through addContent. Tapping a cell does five things in order: it plays a click
 * sound, logs the cell's row and column, dismisses the popup, saves the color as the brush
 * preference, and passes it to the DrawController. The controller then recolors the drawing views
 * already on screen. The saved preference is what BrushView and StrokeView read when they are next
 * constructed.
 */
package com.lorvoro.mozhi101.draw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvoro.mozhi101.app.Analytics;
import com.lorvoro.mozhi101.app.AnalyticsParams;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.base.PopupOverlay;
import com.lorvoro.mozhi101.shared.DisplayUtils;
import com.lorvoro.mozhi101.shared.MPAppSession;

import java.util.List;

public class ColorPalette extends PopupOverlay {
    private Analytics logger;
    /**
     * Kept for session lookups inside click handlers, because the superclass only receives the
     * application context.
     */
    private Activity activity;
    private DrawController controller;

    /**
     * Each cell is a square one sixth of the screen width. Only cells built with isSquare true get
     * side margins of screenWidth / 50. On a 1080 px screen, for example, cells are 180 px and
     * that margin is 21 px on each side.
     */
    private View createColorCell(Context context, final int color, final int row,
                                 final int col, boolean isSquare) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        LinearLayout cell = new LinearLayout(context);
        int colorCellSize = screenWidth / 6;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                colorCellSize, colorCellSize);
        if (isSquare) {
            int horizontalSpacing = screenWidth / 50;
            int verticalSpacing = 0;
            params.setMargins(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
        }
        cell.setBackgroundColor(color);
        cell.setLayoutParams(params);
        cell.setSoundEffectsEnabled(false);
        UiHelper.addPressAlphaEffect(cell);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                MPAppSession.getSession(activity).getEventTracker().playClickSound();
                // The event records position rather than color value; for example, the last cell
                // of the middle row logs "color_2_3".
                logger.logEventWithParams("color",
                        AnalyticsParams.of("color_name", "color_" + row + "_" + col));
                dismiss();
                // Saving the preference makes later drawing views start in this color. The
                // controller call below updates the ones that already exist.
                MPAppSession.getSession(activity).getAppPreferences().setBrushColor(color);
                controller.setStrokeColor(color);
            }
        });
        return cell;
    }

    private LinearLayout createColorRow(Context context, int row, int col1, int col2,
                                        int col3) {
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the middle row gets top and bottom margins of screenWidth / 50. This matches the
        // side margins of the middle cell, so all four gaps around the center cell are equal.
        if (row == 2) {
            int verticalSpacing = DisplayUtils.getScreenWidth(context)
                    / 50;
            rowParams.setMargins(0, verticalSpacing, 0, verticalSpacing);
        }
        rowLayout.setLayoutParams(rowParams);
        // Columns are numbered from 1, and only the middle column is passed isSquare true.
        rowLayout.addView(createColorCell(context, col1, row, 1, false));
        rowLayout.addView(createColorCell(context, col2, row, 2, true));
        rowLayout.addView(createColorCell(context, col3, row, 3, false));
        return rowLayout;
    }

    private LinearLayout createColorGrid(Context context) {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setGravity(Gravity.CENTER);
        // The black background shows through the margins as the lines between cells.
        grid.setBackgroundColor(Color.BLACK);
        // At least nine colors are needed. Indices 0 to 8 fill the rows in reading order, any
        // extra colors are ignored, and a shorter list makes get fail.
        List<Integer> colors = new com.lorvoro.mozhi101.model.ColorPalette().getColors();
        LinearLayout row1 = createColorRow(context, 1, colors.get(0),
                colors.get(1), colors.get(2));
        grid.addView(row1);
        LinearLayout row2 = createColorRow(context, 2, colors.get(3),
                colors.get(4), colors.get(5));
        grid.addView(row2);
        LinearLayout row3 = createColorRow(context, 3, colors.get(6),
                colors.get(7), colors.get(8));
        grid.addView(row3);
        return grid;
    }

    public ColorPalette(Activity activity, DrawController controller, View parentView,
                        Analytics logger) {
        super(activity.getApplicationContext(), parentView);
        this.activity = activity;
        this.controller = controller;
        this.logger = logger;
        // The grid is built once here, so the same cells are reused every time the popup is shown.
        addContent(createColorGrid(context));
    }
}
