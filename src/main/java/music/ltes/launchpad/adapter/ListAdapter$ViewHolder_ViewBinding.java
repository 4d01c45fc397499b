/*
 * Binds the four views of a song-row holder to its fields by resource id and clears them again on
 * unbind. The constructor looks up each required view in the given source view and casts it to the
 * expected type, failing when one is missing. unbind nulls those fields and the stored target, so
 * each binding can be cleared only once.
 */
package music.ltes.launchpad.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import music.ltes.launchpad.R;

public final class ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListAdapter.ViewHolder target;

  @UiThread
  public ListAdapter$ViewHolder_ViewBinding(ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvSong = Utils.findRequiredViewAsType(source, R.id.tvSongTitle, "field 'tvSong'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
    target.btnPadA = Utils.findRequiredViewAsType(source, R.id.btnPadA, "field 'btnPadA'", Button.class);
    target.btnPadB = Utils.findRequiredViewAsType(source, R.id.btnPadB, "field 'btnPadB'", Button.class);
  }

  @Override
  public void unbind() {
    ListAdapter.ViewHolder target = this.target;
    // A second unbind throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSong = null;
    target.tvScore = null;
    target.btnPadA = null;
    target.btnPadB = null;
  }
}
