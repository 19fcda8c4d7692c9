/*
 * Shows a list of MusicBean.DataBean rows in a RecyclerView with single selection. Each bound row
 * loads the cover through Glide, sets the name and class text, shows a check mark when the bean is
 * checked and an empty marker when it has no mp3. A click rewrites the checked flag of every bean
 * in the shared list, redraws all rows, then passes the clicked bean to the optional listener.
 */
package hp.cn.video.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hp.cn.video.R;
import hp.cn.video.model.MusicBean;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list itself is kept, not a copy; clicks change the checked flags of its beans,
     * so the caller can read the current selection from that same list.
     */
    private List<MusicBean.DataBean> datas;


    public interface OnItemClickListener {
        void onClick(View view, int position, MusicBean.DataBean bean);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Returns the adapter so the setter can be chained right after the constructor.
     */
    public MusicAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public MusicAdapter(Context mContext, List<MusicBean.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public MusicAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_music, viewGroup, false);
        return new MusicAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MusicAdapter.ViewHolder holder, final int position) {
        final MusicBean.DataBean bean = datas.get(position);
        if (bean.isChecked()) {
            holder.isChecked.setVisibility(View.VISIBLE);
        } else {
            holder.isChecked.setVisibility(View.GONE);
        }

        // A null or empty mp3 value shows the is_empty marker on the row.
        if (TextUtils.isEmpty(bean.getMp3())) {
            holder.isEmpty.setVisibility(View.VISIBLE);
        } else {
            holder.isEmpty.setVisibility(View.GONE);
        }

        Glide.with(mContext).load(bean.getPic()).into(holder.mImage);
        holder.mTvName.setText(bean.getName());
        holder.mTvClass.setText(bean.getClassX());

        // The click handler uses the position captured in this bind, and the bean it reports is
        // read from the list again after the flags change.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly one bean ends up checked: with three items and a click on position 1,
                // the flags become false, true, false.
                for (int i = 0; i < datas.size(); i++) {
                    MusicBean.DataBean dataBean = datas.get(i);
                    if (i == position) {
                        dataBean.setChecked(true);
                    } else {
                        dataBean.setChecked(false);
                    }
                }
                // Rebinds every row so the old check mark is hidden and the new one shown; the
                // listener only runs after the flags are already updated.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(view, position, datas.get(position));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as an empty one, so no row is ever bound.
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        View isChecked;
        TextView mTvName;
        TextView mTvClass;
        TextView isEmpty;

        public ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.image_bg);
            isChecked = itemView.findViewById(R.id.is_checked);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvClass = itemView.findViewById(R.id.tv_class);
            isEmpty = itemView.findViewById(R.id.is_empty);
        }
    }

}
