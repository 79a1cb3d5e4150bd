package app.common.lib.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallavia.guitarmusic.bean.QiniuFile;

import java.util.List;

/**
 * The editor's picture grid: each picture's own item view, in the list's order. Shares the
 * caller's list; the owner calls notifyDataSetChanged after changing it.
 */
public class BlogImageAdapter extends BaseAdapter {
    private final List<QiniuFile> files;

    public BlogImageAdapter(Context context, List<QiniuFile> files) {
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return files.get(position).getLayout();
    }
}
