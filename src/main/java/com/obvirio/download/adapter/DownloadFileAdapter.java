/*
 * Binds DownloadFileEntity rows to a layout with a title, a download button, an open button and a
 * progress bar, setting visibility and button text from each entry's status. The activity changes
 * a row through setFailed, setConnecting, setCompleted and updateProgress, which edit the shared
 * entry and usually trigger a rebind. Progress ticks instead write straight to the ProgressBar
 * remembered for that position, so frequent updates do not rebind the row. convert hands every
 * bind to convertItem.
 */
package com.obvirio.download.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvirio.common.util.FileUtils;
import com.obvirio.download.R;
import com.obvirio.download.entity.DownloadFileEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DownloadFileAdapter extends BaseQuickAdapter<DownloadFileEntity, BaseViewHolder> {

    /**
     * Directory checked while binding so that files already on disk show as completed.
     */
    private String saveDir;

    /**
     * Maps an adapter position to the ProgressBar bound there; convertItem keeps it in step as
     * views are recycled.
     */
    private HashMap<Integer, ProgressBar> progressBars;

    public DownloadFileAdapter(List<DownloadFileEntity> data, String saveDir) {
        super(R.layout.item_small_file_download, data);
        this.saveDir = saveDir;
        progressBars = new HashMap<>();
    }

    public void setFailed(int position){
        DownloadFileEntity fileEntity = mData.get(position);
        fileEntity.status = DownloadFileEntity.FAILED;
        fileEntity.progress = 0;
        notifyItemChanged(position);
    }

    /**
     * Only the first tick after another status rebinds the row; later ticks just store the
     * progress and set the bar, e.g. 10, 20 and 30 percent cause a single notifyItemChanged.
     */
    public void updateProgress(int progress, int position) {
        DownloadFileEntity fileEntity = mData.get(position);
        if (fileEntity.status != DownloadFileEntity.DOWNLOADING) {
            fileEntity.status = DownloadFileEntity.DOWNLOADING;
            notifyItemChanged(position);
        }
        fileEntity.progress = progress;

        ProgressBar progressBar = progressBars.get(position);
        // No bar is bound to this position (the row is off screen): the value stays in the entry,
        // and the DOWNLOADING case applies it on the next bind.
        if (progressBar == null) {
            return;
        }
        if (progressBar.getVisibility() == View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
    }

    protected void convertItem(BaseViewHolder helper, DownloadFileEntity item) {
        ProgressBar progressBar = (ProgressBar) helper.getView(R.id.pb_item_file_download);
        TextView textView = (TextView) helper.getView(R.id.btn_item_file_download_down);

        // A recycled view may still be mapped to its old position; removing that entry first means
        // each bar belongs to one position only.
        progressBars.values().remove(progressBar);
        progressBars.put(helper.getAdapterPosition(), progressBar);

        helper.setText(R.id.tv_item_file_download_title, item.name)
                .addOnClickListener(R.id.btn_item_file_download_down)
                .addOnClickListener(R.id.btn_item_file_download_open);

        // A file already on disk turns a DEFAULT entry into COMPETED, so the row offers Open
        // without downloading again; only the original name is checked, not newName.
        if(FileUtils.exists(saveDir + File.separator + new File(item.name).getName()) && item.status == DownloadFileEntity.DEFAULT)
            item.status = DownloadFileEntity.COMPETED;

        switch (item.status) {
            case DownloadFileEntity.DEFAULT:
                // setGone(id, true) shows the view and false hides it; here the open button is
                // hidden and the progress bar is shown at zero.
                helper.setGone(R.id.btn_item_file_download_open, false);
                helper.setText(R.id.btn_item_file_download_down, "下载");
                helper.setGone(R.id.pb_item_file_download, true);

                textView.setEnabled(true);                  // 下载按钮可点
                progressBar.setProgress(0);                 // 默认进度条为0
                break;
            case DownloadFileEntity.DOWNLOADING:
                helper.setGone(R.id.btn_item_file_download_open, false);
                helper.setText(R.id.btn_item_file_download_down, "暂停");
                helper.setGone(R.id.pb_item_file_download, true);

                progressBar.setProgress(item.progress);
                textView.setEnabled(false);                 // 下载过程中不可点
                break;
            case DownloadFileEntity.PAUSE:
                helper.setGone(R.id.btn_item_file_download_open, false);
                helper.setText(R.id.btn_item_file_download_down, "继续");
                helper.setGone(R.id.pb_item_file_download, true);

                progressBar.setProgress(item.progress);
                textView.setEnabled(true);
                break;
            case DownloadFileEntity.FAILED:
                helper.setGone(R.id.btn_item_file_download_open, false);
                helper.setText(R.id.btn_item_file_download_down, "重试");
                helper.setGone(R.id.pb_item_file_download, false);

                textView.setEnabled(true);
                break;
            case DownloadFileEntity.COMPETED:
                // Completed rows are the only ones that show the open button.
                helper.setGone(R.id.btn_item_file_download_open, true);
                helper.setText(R.id.btn_item_file_download_down, "重新下载");
                helper.setGone(R.id.pb_item_file_download, false);

                textView.setEnabled(true);
                break;
            case DownloadFileEntity.COLLECTING:
                helper.setGone(R.id.btn_item_file_download_open, false);
                helper.setText(R.id.btn_item_file_download_down, "连接中...");
                helper.setGone(R.id.pb_item_file_download, true);

                textView.setEnabled(false);
                progressBar.setProgress(0);
                break;
            default:
                helper.setGone(R.id.btn_item_file_download_open, false);
                helper.setText(R.id.btn_item_file_download_down, "下载");
                helper.setGone(R.id.pb_item_file_download, true);

                textView.setEnabled(true);
                progressBar.setProgress(0);
                break;
        }
    }

    public void setCompleted(int position) {
        mData.get(position).status = DownloadFileEntity.COMPETED;
        notifyItemChanged(position);
    }

    public void setConnecting(int position) {
        mData.get(position).status = DownloadFileEntity.COLLECTING;
        notifyItemChanged(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownloadFileEntity item) {
        convertItem(helper, item);
    }
}
