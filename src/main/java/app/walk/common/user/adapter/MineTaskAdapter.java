/*
 * RecyclerView adapter that shows task entries from IndexMineBean, each one a title plus a receive
 * marker, and forwards taps to an optional listener. It keeps its own list, so changes to the
 * caller's list do not show until setNewData is called again.
 */
package app.walk.common.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yingyb.lljs.R;
import com.zallatro.walk.user.bean.IndexMineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面的任务格子
 */
public class MineTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned list, filled only by setNewData; the caller's list object is never kept.
     */
    private final List<IndexMineBean.TaskBean> tasks = new ArrayList<>();
    private TaskClickListener taskClickListener;

    public interface TaskClickListener {
        void onTaskClick(IndexMineBean.TaskBean bean);
    }

    public MineTaskAdapter(List<IndexMineBean.TaskBean> data) {
        setNewData(data);
    }

    /**
     * A null list clears the grid instead of failing. notifyDataSetChanged redraws every cell,
     * since no finer change information is tracked.
     */
    public void setNewData(List<IndexMineBean.TaskBean> data) {
        tasks.clear();
        if (data != null) {
            tasks.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnTaskClickListener(TaskClickListener taskClickListener) {
        this.taskClickListener = taskClickListener;
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Anonymous subclass because RecyclerView.ViewHolder is abstract; child views are looked
        // up by id at each bind instead of being cached in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_task, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final IndexMineBean.TaskBean bean = tasks.get(position);
        ((TextView) holder.itemView.findViewById(R.id.mine_task_title)).setText(bean.getTitle());
        // The marker shows only when is_receive is exactly the string "1"; null or any other value
        // hides it.
        holder.itemView.findViewById(R.id.mine_task_receive).setVisibility("1".equals(bean.getIs_receive()) ? View.VISIBLE : View.GONE);
        // A fresh listener on each bind captures this position's bean, so a recycled row reports
        // the task it shows now. The field is read at tap time, so a listener set after binding
        // still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskClickListener != null) {
                    taskClickListener.onTaskClick(bean);
                }
            }
        });
    }
}
