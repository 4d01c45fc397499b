/*
 * Adapts a list of SongInfo entries to a RecyclerView and adds one extra footer row after the
 * data. getItemCount reports the data size plus one, and getItemViewType marks the last position
 * as the footer. onCreateViewHolder then inflates either a song row (ViewHolder) or a bare footer
 * (EmptyViewHolder). onBindViewHolder fills the song rows and wires their two pad buttons to the
 * OnItemClickListener. dataSetSize caches the item count and is refreshed only in changeDataSet,
 * so the data must be set through that method for the footer check in binding to agree with the
 * view types.
 */
package music.ltes.launchpad.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import music.ltes.launchpad.R;
import music.ltes.launchpad.model.SongInfo;

public class ListAdapter extends RecyclerTypeAdapter<SongInfo, ListAdapter.EmptyViewHolder> {
    static final int ENUM_END_ITEM = 1;
    static final int ENUM_NORMAL_ITEM = 2;

    public static final int PAD_A = 1;
    public static final int PAD_B = 2;
    /**
     * Holds getItemCount() from the last changeDataSet, which is the data size plus the footer;
     * for example, 3 songs give 4, so position 3 is skipped when binding. It stays 0 until
     * changeDataSet runs.
     */
    int dataSetSize = 0;

    private LayoutInflater layoutInflater;

    private OnItemClickListener onItemClickListener;


    public ListAdapter(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void changeDataSet(List<SongInfo> dataSet) {
        super.changeDataSet(dataSet);
        // Must come after super.changeDataSet so the cached count reflects the new list.
        dataSetSize = getItemCount();
    }

    @Override
    public EmptyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the song-row type gets a ViewHolder with its bound fields; the footer type gets the
        // item_footer layout in a plain holder.
        return viewType == ENUM_NORMAL_ITEM ? new ViewHolder(layoutInflater.inflate(R.layout.item_song_info, parent, false), viewType) : new EmptyViewHolder(layoutInflater.inflate(R.layout.item_footer, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final EmptyViewHolder holder, final int position) {
        // The last position is the footer and has nothing to bind
        if (position != dataSetSize - 1) {
            final SongInfo si = getItem(position);
            // The cast holds because every position except the last was given ENUM_NORMAL_ITEM and
            // so was created as a ViewHolder.
            final ViewHolder vh = (ViewHolder) holder;
            vh.bind(si);
            // Listeners are replaced on every bind, so a recycled holder reports the position it
            // was most recently bound to, captured here as a final value.
            vh.btnPadA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are dropped while no listener is set; touchedX and touchedY are always
                    // 0 from this adapter.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(position, holder, PAD_A, 0, 0);
                    }
                }
            });
            vh.btnPadB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(position, holder, PAD_B, 0, 0);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 songs the count is 3 and position 2 is the footer; with an empty list, position 0
        // is the only row and it is the footer.
        return position == getItemCount() - 1 ? ENUM_END_ITEM : ENUM_NORMAL_ITEM;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, so the count is never below 1.
        return getDataSet().size() + 1;
    }


    @Override
    public void onViewDetachedFromWindow(EmptyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Base holder, used both for the footer and as the adapter's holder type; viewType is accepted
     * but not kept.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView, int viewType) {
            super(itemView);
        }
    }

    public final class ViewHolder extends EmptyViewHolder {
        @BindView(R.id.tvSongTitle)
        TextView tvSong;

        @BindView(R.id.tvScore)
        TextView tvScore;

        @BindView(R.id.btnPadA)
        Button btnPadA;

        @BindView(R.id.btnPadB)
        Button btnPadB;

        public ViewHolder(final View itemView, int viewType) {
            super(itemView, viewType);
            // Fills the four @BindView fields from itemView through the generated binding class.
            ButterKnife.bind(this, itemView);
        }

        public void bind(SongInfo info) {
            tvSong.setText(info.getmSongName());
            // The long score is shown with a prefix, for example 120 becomes "score: 120".
            tvScore.setText("score: " + String.valueOf(info.getmScore()));
        }
    }


    /**
     * Pad button callback: position is the adapter position and padNo is PAD_A or PAD_B.
     */
    public interface OnItemClickListener {
        void onItemClicked(int position, EmptyViewHolder holder, int padNo, float touchedX, float touchedY);
    }
}
