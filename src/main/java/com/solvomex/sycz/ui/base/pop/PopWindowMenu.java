/*
 * A drop-down list menu. The constructor builds a focusable PopupWindow around an inflated layout
 * holding a RecyclerView, fills it from ItemData entries (a name plus a left icon) and measures
 * the content once. show sizes the window to that measured size and anchors it below a view, using
 * the offsets from setOff. Tapping a row reports the row view and its position to the
 * OnItemClickListener, if one is set, and then dismisses the menu.
 */
package com.solvomex.sycz.ui.base.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvomex.sycz.R;

import java.util.List;

public class PopWindowMenu {
    private PopupWindow window;
    /**
     * Offsets for showAsDropDown; both stay 0 unless setOff is called before show.
     */
    private int xOff = 0;
    private int yOff = 0;
    private RecyclerView rcv;
    private OnItemClickListener mListener;
    View localView;

    public PopWindowMenu(Context context, List<? extends ItemData> list) {

        window = new PopupWindow(context);

        //设置宽高
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置背景
        window.setFocusable(true);
        // A non-null background together with focusability lets an outside tap or back press close
        // the menu.
        window.setBackgroundDrawable(new BitmapDrawable());

        //设置PopuWindow静态布局文件
        localView = LayoutInflater.from(context).inflate(R.layout.pw_menu, null);
        rcv = localView.findViewById(R.id.pop_rcv);

        //设置RecyclerView中需要显示的内容
        MyRecylerViewAdapter adapter = new MyRecylerViewAdapter(context, list);
        rcv.setLayoutManager(new LinearLayoutManager(context));
        rcv.setAdapter(adapter);
        // This single measurement is what show uses as the window size, so the size reflects the
        // list contents at construction.
        localView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //设置显示内容
        window.setContentView(localView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    //隐藏PopuWindow
    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public void setOff(int xOff, int yOff) {
        this.xOff = xOff;
        this.yOff = yOff;
    }

    public void show(View view) {
        // Replaces the WRAP_CONTENT values from the constructor with the measured pixel size.
        window.setWidth(localView.getMeasuredWidth());
        window.setHeight(localView.getMeasuredHeight());
        window.showAsDropDown(view, xOff, yOff);
        window.update();
    }

    class MyRecylerViewAdapter extends RecyclerView.Adapter<MyRecylerViewAdapter.MyViewHolder> {

        private List<? extends ItemData> mDatas;
        private Context mContext;

        public MyRecylerViewAdapter(Context mContext, List<? extends ItemData> mDatas) {
            this.mContext = mContext;
            this.mDatas = mDatas;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            //设置显示的TextView的内容以及引用的图片
            holder.textView.setText(mDatas.get(position).getItemName());
            // The drawable resource id goes in the left slot, and 0 in the other slots means no
            // drawable there.
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(mDatas.get(position).getImgId(), 0, 0, 0);

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {

            //自定义的静态布局的文件
            View view = (View) LayoutInflater.from(mContext).inflate(R.layout.pw_menu_item, viewGroup, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


            TextView textView;

            public MyViewHolder(View itemView) {
                super(itemView);
                //设置点击事件
                itemView.setOnClickListener(this);
                textView = itemView.findViewById(R.id.item_tv);
            }

            @Override
            public void onClick(View view) {

                // The listener is optional, but the menu closes after every tap either way.
                if (mListener != null)
                    mListener.onItemSelect(view, getPosition()); //点击事件监听
                PopWindowMenu.this.dismiss();
            }
        }

    }

    public interface OnItemClickListener {
        void onItemSelect(View view, int position);
    }

    /**
     * Each menu entry supplies its label and the resource id of the icon drawn to the left of it.
     */
    public interface ItemData {
        String getItemName();

        int getImgId();
    }
}
