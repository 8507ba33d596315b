/*
 * Pages through the video file names in the static list ivp, with one VideoView and one button per
 * page. Videos are cached under a pnpvideo folder in the app's files directory. A page whose file
 * exists is prepared straight away; otherwise, pressing the button downloads the file, writes it
 * there and sets it up for playback. The loader view and its animation belong to giklanvideo and
 * are touched only while giklanvideo.aktif is true.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class vpAdapteriklanvideo extends PagerAdapter {
    /**
     * Reassigned to the container on every instantiateItem and destroyItem.
     */
    public static ViewPager vp;
    /**
     * getCount reads this shared list's size, so the pager must be told of changes after the list
     * is edited.
     */
    public static List<String> ivp=new ArrayList<String>();

    private Context context;
    private LayoutInflater lyvp;
    private AsyncHttpClient httpclient;

    public vpAdapteriklanvideo(Context con){
        this.context = con;
    }
    @Override
    public int getCount() {
        return ivp.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        lyvp = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final String namafile=ivp.get(position);
        // Inflated without a parent; the view is added to the container at the end of the method.
        View itemView = lyvp.inflate(R.layout.lslidervideo, null);
        final VideoView iv = (VideoView) itemView.findViewById(R.id.ivslidervideo);
        final Button btplay = (Button) itemView.findViewById(R.id.btslidervideo);
        // The leading slash in the child path is resolved under getFilesDir(), so this is the same
        // file as the path built on the next lines.
        File videofile = new File(context.getFilesDir(),"/pnpvideo/"+namafile);
        if(videofile.exists()){
            btplay.setText("Play Video\n"+namafile);
            iv.setVideoPath(context.getFilesDir() + File.separator + "pnpvideo" + File.separator + namafile);
            iv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Once prepared, the position moves to 100 ms without starting playback.
                    mp.seekTo(100);
                }
            });
        }else{
            btplay.setText("Download\nPlay Video\n"+namafile);
        }
        btplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(giklanvideo.aktif){
                    giklanvideo.loadera.setVisibility(View.VISIBLE);
                    giklanvideo.loadera.startAnimation(giklanvideo.animloader);
                }
                // Checked again on each press because the file may have been downloaded after the
                // page was built.
                File videofile = new File(context.getFilesDir(),"/pnpvideo/"+namafile);
                if (videofile.exists()) {
                    iv.setVideoPath(context.getFilesDir() + File.separator + "pnpvideo" + File.separator + namafile);
                    final MediaController mediac = new MediaController(context);
                    iv.setMediaController(mediac);
                    mediac.setAnchorView(iv);
                    // When playback ends, the button comes back so the video can be played again.
                    iv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            btplay.setVisibility(View.VISIBLE);
                        }
                    });
                    // This listener replaces the seek-only one set when the page was built: it
                    // hides the loader and the button, then starts playback.
                    iv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if(giklanvideo.aktif){
                                giklanvideo.loadera.getAnimation().cancel();
                                giklanvideo.loadera.setVisibility(View.INVISIBLE);
                            }
                            btplay.setVisibility(View.INVISIBLE);
                            mp.start();
                        }
                    });
                }else {
                    btplay.setText("   Tunggu unduh video...   ");
                    httpclient = new AsyncHttpClient();
                    String url = "https://videos.example/pnp/assets/mov/" + namafile;
                    // Only responses whose content type is video/mp4 or video/3gp are accepted by
                    // this handler.
                    httpclient.get(trx.con, url, new BinaryHttpResponseHandler(new String[]{"video/mp4", "video/3gp"}) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                            try {
                                File mediafolder = new File(context.getFilesDir() + File.separator + "pnpvideo");
                                // mkdir creates only this one folder level under the files
                                // directory.
                                if (!mediafolder.exists()) mediafolder.mkdir();
                                File videofile = new File(context.getFilesDir() + File.separator + "pnpvideo" + File.separator + namafile);
                                if (!videofile.exists()) videofile.createNewFile();
                                // The whole response body is held in memory and written to the
                                // file in a single call.
                                FileOutputStream fos = new FileOutputStream(videofile);
                                try {
                                    fos.write(data);
                                } finally {
                                    fos.close();
                                }
                                // The file is kept whether or not the screen is still active, but
                                // playback is set up only while giklanvideo.aktif is true.
                                if (giklanvideo.aktif) {
                                    if (videofile.exists()) {
                                        btplay.setText("   Dowload and Play Video   ");
                                        iv.setVideoURI(Uri.fromFile(videofile));
                                        final MediaController mediac = new MediaController(context);
                                        iv.setMediaController(mediac);
                                        mediac.setAnchorView(iv);

                                        iv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                btplay.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        // Starts playback as soon as the downloaded file is
                                        // prepared, so one press both downloads and plays.
                                        iv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                btplay.setVisibility(View.INVISIBLE);
                                                mp.start();
                                            }
                                        });
                                    }
                                }
                                // The loader is hidden after setup whether or not playback was set
                                // up.
                                if (giklanvideo.aktif) {
                                    giklanvideo.loadera.getAnimation().cancel();
                                    giklanvideo.loadera.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                // Any error while saving or setting up is shown as a toast, and
                                // the button shows a failure message.
                                Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                                btplay.setText("   Video GAGAL dimainkan   ");
                                if (giklanvideo.aktif) {
                                    giklanvideo.loadera.getAnimation().cancel();
                                    giklanvideo.loadera.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] data,Throwable error) {
                            // A failed download leaves no file, so the next press tries the
                            // download again.
                            Toast.makeText(trx.con, error.getMessage(), Toast.LENGTH_LONG).show();
                            btplay.setText("   Video GAGAL diunduh   ");
                            if (giklanvideo.aktif) {
                                giklanvideo.loadera.getAnimation().cancel();
                                giklanvideo.loadera.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }
        });
        // The page is inserted at index 0, and destroyItem removes the same view object.
        vp = (ViewPager) container;
        vp.addView(itemView, 0);
        return itemView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        vp = (ViewPager) container;
        View itemView = (View) object;
        vp.removeView(itemView);
    }
}
