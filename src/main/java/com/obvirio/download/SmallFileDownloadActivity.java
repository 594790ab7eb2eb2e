/*
 * Lists the files passed in through the intent, downloads a file when its row's download button is
 * tapped, and opens finished files in an external viewer. A tap goes from the RecyclerView
 * listener to downloadFile, which picks a local name that is not already taken and asks the
 * presenter to download. The presenter then reports back through showConnecting, updateProgress,
 * showFailed and onDownloadComplete using the row position, and the activity passes these on to
 * the adapter. fileList is shared with the adapter, so a rename stored in an entry's newName is
 * used later when the file is opened. onCreate must set fileList and downloadDir before
 * initRecyclerView builds the adapter.
 */
package com.obvirio.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.FileConstants;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.FileUtils;
import com.obvirio.common.util.MimeUtils;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.download.adapter.DownloadFileAdapter;
import com.obvirio.download.presenter.DownloadPresenter;
import com.obvirio.download.entity.DownloadFileEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.List;

public class SmallFileDownloadActivity extends ReloginActivity {

    /**
     * Entries read from the intent extra; the adapter is built on this same list object.
     */
    private List<DownloadFileEntity> fileList;

    private DownloadFileAdapter adapter;

    /**
     * Chosen once in onCreate: the download subdirectory if it exists as a directory, otherwise
     * the storage root.
     */
    private String downloadDir;

    private RecyclerView recyclerView;

    /**
     * Resolves the url, picks a local file name that does not clash with an existing file, and
     * passes both to the presenter with the row position so callbacks update the right row.
     */
    private void downloadFile(final String url, final String name, final int position) {

        String newUrl = url;
        // A relative url gets a base prefix, taken from the app.filesUrl system property or a
        // built-in default when that property is unset.
        if (!newUrl.startsWith("http")) {
            newUrl = System.getProperty("app.filesUrl", "http://api.files.example/resource/site_1/") + newUrl;
        }

        /* 处理名称重复的问题 */
        int i = 0;
        // Only the last path segment of the server name is used locally, e.g. "docs/a.pdf" becomes
        // "a.pdf".
        String baseName = localName(name);
        String newName = baseName;
        // Tries a.pdf, then a(1).pdf, a(2).pdf and so on; the loop ends at the first free name or
        // once i passes 10.
        while (FileUtils.exists(downloadDir + File.separator + newName)) {
            i++;
            // before the last dot, so "a.tar.gz" keeps its ".gz" and "README" (no dot) takes "(1)" too
            int dot = baseName.lastIndexOf('.') < 0 ? baseName.length() : baseName.lastIndexOf('.');
            newName = baseName.substring(0, dot) + "(" + i + ")" + baseName.substring(dot);
            if (i > 10) {
                break;
            }
            // Stored on the entry so the Open button and the completion callback look for the
            // renamed file.
            fileList.get(position).newName = newName;
        }

        ((DownloadPresenter) presenter).download2(newUrl, downloadDir, newName, position);
    }

    /**
     * Strips directories through java.io.File, so "x/y/z.txt" gives "z.txt".
     */
    private static String localName(String name) {
        return new File(name).getName();
    }

    /**
     * Builds a view intent whose MIME type comes from the text after the last dot; with no dot,
     * lastIndexOf returns -1 and the whole path is used as the extension.
     */
    private void openFile(String localPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        String fileType = localPath.substring(localPath.lastIndexOf(".") + 1);

        Uri uri;

        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider",
                    new File(localPath));
        } else {
            uri = Uri.fromFile(new File(localPath));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String type = MimeUtils.getMimeType(fileType);
        if (TextUtils.isEmpty(type)) {
            ToastUtils.showShortToast(getString(R.string.down_unkonw_mime_type_for_file));
        } else {
            intent.setDataAndType(uri, type);
            // Shows a dialog when no installed app handles this type, rather than calling
            // startActivity with nothing to resolve it.
            if (intent.resolveActivity(getPackageManager()) == null) {
                showNoAppDialog(fileType);
            } else {
                startActivity(intent);
            }
        }
    }

    private void showNoAppDialog(String fileType) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("抱歉，您手机暂没有能打开文件格式为" + fileType + "的应用")
                .setCancelable(true)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_file_download);

        // Expected to be a serializable List of DownloadFileEntity; the cast is unchecked.
        fileList = (List<DownloadFileEntity>) getIntent().getSerializableExtra("_file_list");

        initToolbar();

        String sDir = FileUtils.getStorageDir().getAbsolutePath()+FileConstants.FilePaths.DOWNLOAD_DIR;
        if(FileUtils.isDirectory(sDir)){
            downloadDir = sDir;
        }else{
            downloadDir = FileUtils.getStorageDir().getAbsolutePath();
        }

        recyclerView = (RecyclerView) findViewById(R.id.rv_small_file_download);
        initRecyclerView();
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_toolbar_title);

        mTvTitle.setText("文件下载");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {

        adapter = new DownloadFileAdapter(fileList, downloadDir);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(2.0F)));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DownloadFileEntity fileEntity = fileList.get(position);
                int viewId = view.getId();
                if (viewId == R.id.btn_item_file_download_down) {
                    downloadFile(fileEntity.url, fileEntity.name, position);
                } else if (viewId == R.id.btn_item_file_download_open) {

                    String name = fileEntity.name;

                    // Use the non-clashing name chosen in downloadFile when one was set.
                    if (!TextUtils.isEmpty(fileEntity.newName)){
                        name = fileEntity.newName;
                    }

                    openFile(downloadDir + File.separator + localName(name));
                }
            }
        });
    }

    @Override
    public DownloadPresenter getPresenter() {
        // Returns a fresh DownloadPresenter on every call.
        return newDownloadPresenter();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public DownloadPresenter newDownloadPresenter() {
        return new DownloadPresenter();
    }

    /**
     * Called from the presenter's download observer; the null check covers callbacks that arrive
     * before the adapter exists.
     */
    public void updateProgress(int progress, int position) {
        if (adapter != null) {
            adapter.updateProgress(progress, position);
        }
    }

    public void showFailed(int position) {
        if (adapter != null) {
            adapter.setFailed(position);
        }
    }

    /**
     * Marks the row done, shows where the file was saved, then tries to open it, working out the
     * name the same way the Open button does.
     */
    public void onDownloadComplete(int position) {
        ToastUtils.showShortToast("下载成功");
        if (adapter != null) {
            adapter.setCompleted(position);
        }

        DownloadFileEntity fileEntity = fileList.get(position);
        String name = fileEntity.name;

        if (!TextUtils.isEmpty(fileEntity.newName)){
            name = fileEntity.newName;
        }

        String path = downloadDir + File.separator + localName(name);

        ToastUtils.showCenterToast("文件保存位置：\n" + path);

        openFile(path);
    }

    public void showConnecting(int position) {
        if (adapter != null) {
            adapter.setConnecting(position);
        }
    }

}
