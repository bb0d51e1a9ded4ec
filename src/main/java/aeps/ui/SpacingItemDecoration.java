/*
 * Gives every RecyclerView item the same pixel inset on all four sides, so neighbours sit twice
 * the spacing apart and edge items once, e.g. 8 px gives 16 px between items.
 */
package aeps.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
  public int spacing;

  public SpacingItemDecoration(int spacing) {
    this.spacing = spacing;
  }

  public SpacingItemDecoration(Context context, int resId) {
    this(context.getResources().getDimensionPixelSize(resId));
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    outRect.set(spacing, spacing, spacing, spacing);
  }
}
