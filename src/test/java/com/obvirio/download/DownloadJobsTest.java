/*
 * Seeds the shared test server with a file's bytes under a path. It then opens the small-file
 * download screen through ARouter with a one-item _file_list and presses the row's download button
 * with touch events. The first download writes plan.txt to external storage byte for byte,
 * relabels the button 重新下载, and shows the screen's notice that no installed app opens .txt. A
 * second press saves plan(1).txt beside it instead of overwriting.
 */
package com.obvirio.download;

import static com.obvirio.testing.AppDriver.next;
import static com.obvirio.testing.AppDriver.texts;
import static com.obvirio.testing.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.download.entity.DownloadFileEntity;
import com.obvirio.testing.AppDriver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The attachment screen downloads a file from the stand-in, under a new name when it exists. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    @Test
    public void downloadSavesTheFileAndRenamesASecondCopy() throws Exception {
        StandInServer server = StandInServer.shared();
        server.pointAppHere(); // the download address is read at each download
        AppDriver.resetRouter();
        // UTF-8 bytes, so the saved file can be compared byte for byte.
        byte[] content = "第一周：音阶练习".getBytes(StandardCharsets.UTF_8);
        server.data.uploads.put("doc/plan.txt", content);
        DownloadFileEntity file = new DownloadFileEntity();
        // The url is the same relative path as the uploads key, so the server answers with the
        // seeded bytes.
        file.url = "doc/plan.txt";
        file.name = "plan.txt";
        ArrayList<DownloadFileEntity> files = new ArrayList<>();
        files.add(file);
        ARouter.getInstance().build("/download/smallfileactivity").withSerializable("_file_list", files).navigation();
        // next() returns the activity the navigation started.
        Activity screen = next();
        assertTrue(texts(screen).contains("plan.txt"));
        File saved = new File(Environment.getExternalStorageDirectory(), "plan.txt");
        tapChild(screen.findViewById(R.id.rv_small_file_download), R.id.btn_item_file_download_down);
        // The download finishes later, so the test waits for the button's new label before reading
        // the file.
        assertTrue(waitFor(screen, () -> texts(screen).contains("重新下载")));
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
        assertTrue(texts(screen).contains("抱歉，您手机暂没有能打开文件格式为txt的应用"));
        tapChild(screen.findViewById(R.id.rv_small_file_download), R.id.btn_item_file_download_down);
        File copy = new File(saved.getParent(), "plan(1).txt");
        // Waits for both existence and full length, since the copy may exist before all bytes are
        // written.
        assertTrue(waitFor(screen, () -> copy.exists() && copy.length() == content.length));
    }

    /** A user's tap on the child view id of the first row of a list. */
    static void tapChild(RecyclerView list, int id) {
        // Locates the button by id in the first row, which must already be laid out.
        View child = list.getChildAt(0).findViewById(id);
        int[] at = new int[2];
        int[] origin = new int[2];
        child.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Converts window positions into the list's own coordinates and aims at the button's
        // centre. For example, a 100x40 button at window (500, 300) in a list at (0, 200) is hit
        // at (550, 120).
        float x = at[0] - origin[0] + child.getWidth() / 2f;
        float y = at[1] - origin[1] + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching through the list lets it route the touch to the child the way a real tap
        // would, rather than calling performClick directly.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
