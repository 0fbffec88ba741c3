/*
 * Plays a video and lets the user dub it with their own voice. A downloaded copy plays muted while
 * the microphone is recorded to an AAC file. The H.264 video track and that audio are then muxed
 * with mp4parser into a new MP4, which is added to MediaStore and can be replayed, saved and
 * shared. On start, playback streams from the server unless Global.finalvideo already names a
 * merged file. The screen shares state with other screens through static Global fields, and with
 * itself through the record1, play1 and tick flags. Recording starts only once the local copy
 * exists, so it may download first. Stopping must stop the recorder before the merge reads its
 * file, and leaving the screen clears the Global fields.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;
import com.quatenex.flimifyimg.flimfiimgmem.Others.CheckForSDCard;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.getResponse;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.Random;

public class videoplay extends AppCompatActivity{
    VideoView playvideo;
    /**
     * Icon views whose drawables are swapped to show the current play, record and save state; the
     * matching TextViews below carry the labels.
     */
    ImageView playaudio,record,back,save,report,share;
    /**
     * Created by startTimer, which counts down from totalTimeCountInMilliseconds and shows the
     * timer view once the remaining time drops below timeBlinkInMilliseconds.
     */
    public CountDownTimer countDownTimer;
    private long totalTimeCountInMilliseconds;
    private long timeBlinkInMilliseconds;
    int vduration;
    TextView timer,playtxt,recordtxt;
    /**
     * videoUri is what playbackRecordedVideo plays; uri holds the source last loaded into
     * playvideo.
     */
    Uri videoUri,uri;
    /**
     * One recorder for the whole activity, created in onCreate and released in onDestroy. After
     * stop() it returns to its initial state, so MediaRecorderReady can configure it again for
     * another take.
     */
    MediaRecorder mediaRecorder ;
    /**
     * Full path of the AAC file; mutevideo sets it before MediaRecorderReady passes it to
     * setOutputFile.
     */
    public String AudioSavePathInDevice = null;
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    public static final int RequestPermissionCode = 1;

    Random random = new Random();
    /**
     * Alphabet for CreateRandomAudioFileName; ten digits over five positions give 100000 possible
     * names.
     */
    String RandomAudioFileName = "0123456789";
    String TAG = "videoplay";
    /**
     * Set from Global.localfilename just before DownloadingTask1 runs, and read in its
     * doInBackground.
     */
    String downloadUrl;
    /**
     * Request code matched in onActivityResult.
     */
    private static final int VIDEO_CAPTURE = 101;
    /**
     * record1 is true while the microphone is being recorded and blocks play and save; play1 is
     * true while the play button shows its pause or stop state.
     */
    Boolean record1=false,play1=false;
    AACTrackImpl aacTrack;
    H264TrackImpl h264Track;
    /**
     * temps is the audio file name. videofilename is the random digit stem chosen once per
     * activity, used for both the audio file and the merged MP4.
     */
    String temps="",videofilename="";
    LinearLayout savelay,sharelay,reportlay;
    /**
     * false while the tick (save) icon is shown; true once the share row has been revealed.
     */
    Boolean tick=false;
    EditText reasonreport;
    Button reportbtn;
    int recordcount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        // Storage, then microphone, as onRequestPermissionsResult reads them.
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO};
        // The request is only made when a permission is missing. The answer arrives
        // asynchronously, so the setup below runs before the user responds.
        if (!Splashscreen.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, RequestPermissionCode);
        }
        playvideo=(VideoView)findViewById(R.id.playvideo);
        playaudio=(ImageView) findViewById(R.id.playaudio);
        record=(ImageView)findViewById(R.id.record);
        back=(ImageView)findViewById(R.id.back);
        save=(ImageView)findViewById(R.id.save);
        report=(ImageView)findViewById(R.id.report);
        savelay=(LinearLayout)findViewById(R.id.savelay);
        recordtxt=(TextView)findViewById(R.id.recordtxt);
        playtxt=(TextView)findViewById(R.id.playtxt);
        share=(ImageView)findViewById(R.id.share);
        sharelay=(LinearLayout)findViewById(R.id.sharelay);
        reportlay=(LinearLayout)findViewById(R.id.reportlay);
        reasonreport=(EditText) findViewById(R.id.reasonreport);
        reportbtn=(Button)findViewById(R.id.reportbtn);
        mediaRecorder = new MediaRecorder();
        // e.g. "04721"; every take recorded on this screen reuses this stem.
        videofilename=CreateRandomAudioFileName(5);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without Wi-Fi or a mobile radio has no NetworkInfo for it.
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Either a connected Wi-Fi or a connected mobile network is enough; otherwise the user is
        // sent to Nointernet and this screen closes.
        if ((wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) || (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)) {
            //we are connected to a network
            String videourl="http://media-host.example/"+Global.videoname+".mp4";
           // An empty Global.finalvideo means nothing has been merged yet, so the server copy is
           // streamed with a play/pause toggle. Otherwise the merged local file plays, using the
           // play/stop toggle that the playaudio handler expects for that case.
           if(Global.finalvideo.equals("")) {
               // Uri.parse does not encode spaces, so they are replaced by hand; a name such as
               // "my clip" becomes "my%20clip.mp4".
               videourl=videourl.replace(" ","%20");
               uri = Uri.parse(videourl);
               playvideo.setVideoURI(uri);
               playvideo.start();
               play1 = true;
               playaudio.setImageResource(R.drawable.pause);
               playtxt.setText("Pause");
           }
           else
           {
               uri = Uri.parse(Environment.getExternalStorageDirectory() + "/filmfyvideo/" +Global.finalvideo);
               playvideo.setVideoURI(uri);
               playvideo.start();
               play1 = true;
               playaudio.setImageResource(R.drawable.stop);
               playtxt.setText("Stop");

           }

        }
        else{
            //we are not connected to a network
            Intent i = new Intent(videoplay.this, Nointernet.class);
            startActivity(i);
            // Finishing removes this screen from the back stack, so returning from Nointernet does
            // not land here.
            finish();

        }

        // When a take is running, the end of the video also ends the recording. Playback stops
        // first, and the recorder is stopped before mergeaudiovideo so that the AAC file is
        // finalized when the merge reads it.
        playvideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener()   {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                play1=false;
                playaudio.setImageResource(R.drawable.play);
                playtxt.setText("Play");
                if(record1)
                {
                    record.setImageResource(R.drawable.record);
                    recordtxt.setText("Record");
                    recordtxt.setTextColor(Color.parseColor("#FFFFFF"));
                    playvideo.stopPlayback();
                    mediaRecorder.stop();
                    mergeaudiovideo();
                    record1 = false;

                }

            }
        });

        // Any playback error sends the user back to Homescreen. Returning true marks the error as
        // handled, so MediaPlayer does not go on to call the completion listener.
        playvideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                new AlertDialog.Builder(videoplay.this)
                        .setMessage("This Video is reviewing by admin will be released soon")
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(videoplay.this, Homescreen.class);
                                startActivity(i);
                                finish();
                            }
                        })
                        .show();


                return true;
            }
        });

        reportbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason only shows a toast and sends nothing.
                String reporttext=reasonreport.getText().toString();
                if(!reporttext.equals("")) {
                    AsyncTaskRunner1 runner = new AsyncTaskRunner1();
                    try {
                        // Each value is encoded as UTF-8 so that spaces or '&' in the reason
                        // cannot break the query string; "bad & loud" is sent as "bad+%26+loud".
                        runner.execute(Global.Server + "insertreport.php?videoid="+ URLEncoder.encode(Global.videoid.toString(), "UTF-8")+ "&creatorid="+URLEncoder.encode(Global.userid.toString(), "UTF-8")+ "&reporterid="+URLEncoder.encode(Global.userid, "UTF-8")+ "&reason="+URLEncoder.encode(reporttext, "UTF-8"));
                    }catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                }
                else
                    Toast.makeText(videoplay.this,"Enter something to report!!",Toast.LENGTH_SHORT).show();
            }
        });


        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form replaces the video view; AsyncTaskRunner1 swaps them back after a
                // successful report.
                playvideo.setVisibility(View.GONE);
                reportlay.setVisibility(View.VISIBLE);
            }
        });

        savelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playtxt.setText("Play");
                // The share row is only revealed when a merged video exists and no take is
                // running; each refusal explains itself with a toast.
                if(!tick)
                {
                    if(Global.finalvideo.equals(""))
                    {
                        if(record1)
                        {
                            Toast.makeText(videoplay.this,"Stop Recording to Save!!",Toast.LENGTH_SHORT).show();
                        }
                        else
                        Toast.makeText(videoplay.this,"Record video to Save!!",Toast.LENGTH_SHORT).show();
                    }
                    else if(record1)
                        Toast.makeText(videoplay.this,"Stop Recording to Save!!",Toast.LENGTH_SHORT).show();
                    else {
                        save.setImageResource(R.drawable.share);
                        sharelay.setVisibility(View.VISIBLE);
                        savelay.setVisibility(View.GONE);
                        tick = true;
                    }
                }
                else
                {
                    // A second press folds the share row away and resets the icon to the tick.
                    save.setImageResource(R.drawable.tick);
                    sharelay.setVisibility(View.GONE);
                    tick=false;
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before the chooser opens so the video does not keep playing
                // behind it.
                playvideo.stopPlayback();
                playaudio.setImageResource(R.drawable.play);
                playtxt.setText("Play");
                // Installed so that any later prepare of this view halts at once. It stays in
                // place until mutevideo or the playaudio handler installs its own listener.
                playvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mp.stop();
                    }
                });
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("video/mp4");
                // Shares the merged file that mergeaudiovideo wrote under filmfyvideo on external
                // storage.
                File fileToShare = new File(Environment.getExternalStorageDirectory() + "/filmfyvideo/" +Global.finalvideo);
                Uri uri = Uri.fromFile(fileToShare);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,"Enjoy the Filmify Video");
                startActivity(Intent.createChooser(sharingIntent, "Share Video!"));
            }
        });


        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so that the Global fields are cleared and the
                // temporary audio file is removed.
                onBackPressed();
            }
        });

        record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Recording needs the local copy that DownloadingTask1 saves under this same name.
                // If it is missing, the download runs first, and its onPostExecute then repeats
                // this start/stop branch.
                File file = new File(Environment.getExternalStorageDirectory()+"/filmfyvideo/"+Global.videoname+".mp4");
                if(file.exists()) {
                    // A new take makes any earlier save/share state stale, so the save row and
                    // play button are reset.
                    save.setImageResource(R.drawable.tick);
                    sharelay.setVisibility(View.GONE);
                    savelay.setVisibility(View.VISIBLE);
                    tick = false;
                    play1=false;
                    playaudio.setImageResource(R.drawable.play);
                    playtxt.setText("Play");
                    if (!record1) {
                        record.setImageResource(R.drawable.stop);
                        recordtxt.setText("Recording...");
                        recordtxt.setTextColor(Color.parseColor("#DC143C"));
                        // mutevideo only loads the video; the microphone starts in its onPrepared,
                        // after record1 has already been set below.
                        mutevideo();
                        record1 = true;
                        AsyncTaskRunner runner1 = new AsyncTaskRunner();
                        try {
                            // A separate fire-and-forget request; its result only matters when it
                            // comes back null.
                            runner1.execute(Global.Server + "trendingcount.php?videoid=" + URLEncoder.encode(Global.videoid, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Playback stops first and the recorder before the merge, the same order
                        // as in the completion listener.
                        playvideo.stopPlayback();
                        mediaRecorder.stop();
                        mergeaudiovideo();
                        record.setImageResource(R.drawable.record);
                        recordtxt.setText("Record");
                        recordtxt.setTextColor(Color.parseColor("#FFFFFF"));
                        record1 = false;
                    }
                }
                else {
                    // The download source comes from Global.localfilename, which another screen
                    // fills in.
                    downloadUrl = Global.localfilename;
                    new DownloadingTask1().execute();
                }
            }
        });


        playaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                save.setImageResource(R.drawable.tick);
                sharelay.setVisibility(View.GONE);
                savelay.setVisibility(View.VISIBLE);
                tick = false;
                // While a take is running, playback is refused, because starting the video would
                // disturb the muted take.
                if(record1)
                {
                    Toast.makeText(videoplay.this,"Stop Recording to Play",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // With no merged video and no recording stem, the current video just pauses
                    // and resumes. With a stem set but no merged file, the press only loads the
                    // file named by the stem from the external storage root and does not start it.
                    if (Global.finalvideo.equals("")) {
                        if (Global.videofilename.equals("")) {
                            if (!play1) {
                                playaudio.setImageResource(R.drawable.pause);
                                playtxt.setText("Pause");
                                playvideo.start();
                                play1 = true;
                            } else {
                                playaudio.setImageResource(R.drawable.play);
                                playtxt.setText("Play");
                                playvideo.pause();
                                play1 = false;
                            }
                        } else {
                            Uri uri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + Global.videofilename + ".mp4");
                            playvideo.setVideoURI(uri);
                        }
                    }
                    else
                    {
                        // A merged video is reloaded on every play, because the stop branch's
                        // stopPlayback releases the player.
                        if (!play1) {
                            playtxt.setText("Stop");
                            playaudio.setImageResource(R.drawable.stop);
                            play1 = true;
                            String videourl=Environment.getExternalStorageDirectory() + "/filmfyvideo/" + Global.finalvideo;
                            videourl=videourl.replace(" ","%20");
                            uri = Uri.parse(videourl);
                            playvideo.setVideoURI(uri);
                            // Playback starts only once the file is prepared, and sound is turned
                            // on here, unlike the muted player in mutevideo.
                            playvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.setVolume(100, 100);
                                    mp.start();
                                }
                            });

                        }
                        else
                        {
                            playtxt.setText("Play");
                            playaudio.setImageResource(R.drawable.play);
                            play1 = false;
                            // stopPlayback releases the MediaPlayer, which is why the play branch
                            // above sets the URI again.
                            playvideo.stopPlayback();

                        }
                    }
                }
            }
        });


    }
    /**
     * Downloads downloadUrl into filmfyvideo/<Global.videoname>.mp4 behind a non-cancellable
     * spinner, then starts or stops a take exactly like the record button. A non-null outputFile
     * is the success signal: an HTTP error returns before it is assigned, and any exception resets
     * it to null.
     */
    private class DownloadingTask1 extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task is constructed, which happens on the UI thread inside the record
         * click handler.
         */
        SpotsDialog dialog1=new SpotsDialog(videoplay.this,R.style.Custom);
        File storage = null;
        File outputFile = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog1.setCancelable(false);
            dialog1.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog1.dismiss();
            try {
                // Only a complete download reaches this branch, because doInBackground nulls
                // outputFile on failure.
                if (outputFile != null) {
                    save.setImageResource(R.drawable.tick);
                    sharelay.setVisibility(View.GONE);
                    savelay.setVisibility(View.VISIBLE);
                    tick = false;
                    play1=false;
                    playaudio.setImageResource(R.drawable.play);
                    playtxt.setText("Play");
                    if (!record1) {
                        record.setImageResource(R.drawable.stop);
                        recordtxt.setText("Recording...");
                        recordtxt.setTextColor(Color.parseColor("#DC143C"));
                        mutevideo();
                        record1 = true;
                        AsyncTaskRunner runner1 = new AsyncTaskRunner();
                        try {
                            runner1.execute(Global.Server + "trendingcount.php?videoid=" + URLEncoder.encode(Global.videoid, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {

                        playvideo.stopPlayback();
                        mediaRecorder.stop();
                        mergeaudiovideo();
                        record.setImageResource(R.drawable.record);
                        recordtxt.setText("Record");
                        recordtxt.setTextColor(Color.parseColor("#FFFFFF"));
                        record1 = false;
                    }
                } else {
                    // On failure the record controls are left as they were and only a log entry is
                    // written.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                        }
                    }, 3000);

                    Log.e(TAG, "Download Failed");

                }
            } catch (Exception e) {
                e.printStackTrace();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 3000);
                Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());

            }

            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                URL url = new URL(downloadUrl);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are getting data
                c.connect();//connect the URL Connection

                //If Connection response is not OK then show Logs and write no file
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                    return null;
                }


                //Get File if SD card is present
                if (new CheckForSDCard().isSDCardPresent()) {
                    storage = new File(Environment.getExternalStorageDirectory() + "/filmfyvideo");
                } else
                    Toast.makeText(getApplicationContext(), "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();

                //If File is not present create directory
                if (!storage.exists()) {
                    // mkdir creates only the last directory; its parent is the external storage
                    // root.
                    storage.mkdir();
                    Log.e(TAG, "Directory Created.");
                }

                // Same name the record handler checks with exists(), so the next press finds the
                // file and records directly.
                outputFile = new File(storage,Global.videoname+".mp4");//Create Output file in Main File

                //Create New File if not present
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location

                InputStream is = c.getInputStream();//Get InputStream for connection

                byte[] buffer = new byte[1024];//Set buffer type
                int len1 = 0;//init length
                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; a
                // 2500-byte body is written as 1024, 1024 and 452 bytes.
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);//Write new file
                }

                //Close all connection after doing task
                fos.close();
                is.close();

            } catch (Exception e) {

                //Read exception if something went wrong
                e.printStackTrace();
                // A partial file is removed so the record handler's exists() check cannot mistake
                // a truncated download for a complete one.
                if (outputFile != null) outputFile.delete();
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }

            return null;
        }
    }
    /**
     * Ticks every 500 ms for totalTimeCountInMilliseconds and writes the remaining time to the
     * timer view as mm:ss.
     */
    private void startTimer() {

        countDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 500) {

            // 500 means, onTick function will be called at every 500 milliseconds

            @Override
            public void onTick(long leftTimeInMilliseconds) {
                long seconds = leftTimeInMilliseconds / 1000;

                if (leftTimeInMilliseconds < timeBlinkInMilliseconds) {

                    timer.setVisibility(View.VISIBLE);
                }
                // With 125400 ms left, seconds is 125, giving 125 % 3600 / 60 = 2 and 125 % 60 =
                // 5, shown as "02:05"; whole hours are dropped by the % 3600.
                timer.setText(String.format("%02d:%02d", seconds % 3600 / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Loads the local copy under a spinner and, once it is prepared, plays it muted and starts the
     * microphone. This keeps the audio aligned with the start of the video. It also publishes the
     * stem and audio name to Global, where mergeaudiovideo and onBackPressed read them.
     */
    private void mutevideo() {
        final SpotsDialog dialog=new SpotsDialog(videoplay.this,R.style.Custom);
        dialog.setCancelable(false);
        dialog.show();
        String videourl=Environment.getExternalStorageDirectory()+"/filmfyvideo/"+Global.videoname+".mp4";
        videourl=videourl.replace(" ","%20");
        Uri uri= Uri.parse(videourl);
        playvideo.setVideoURI(uri);
        playvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // play the video muted while the microphone is recorded
                mp.setVolume(0, 0);
                mp.start();
                dialog.dismiss();

                // From here on, a non-empty Global.videofilename tells the playaudio handler that
                // a take exists.
                Global.videofilename=videofilename;
                // With stem "04721" this gives "FilmifyAudio04721.aac" in filmfyvideo; a later
                // take on this screen uses the same name.
                temps = "FilmifyAudio"+videofilename+".aac";
                Global.audioname=temps;
                AudioSavePathInDevice = Environment.getExternalStorageDirectory().toString() + "/filmfyvideo/" +temps;
                // Must run before prepare(), because the recorder is in its initial state both on
                // first use and after a previous stop().
                MediaRecorderReady();

                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                } catch (IllegalStateException | IOException e) {
                    // The microphone did not start: show that nothing is being recorded.
                    e.printStackTrace();
                    mediaRecorder.reset();
                    record.setImageResource(R.drawable.record);
                    recordtxt.setText("Record");
                    recordtxt.setTextColor(Color.parseColor("#FFFFFF"));
                    record1 = false;
                }
            }

        });
    }

    /**
     * Reads the H.264 track from filmfyvideo/<Global.downloadfilename> and the AAC track from
     * Global.audioname. It muxes both into filmfyvideo/<Global.videofilename>.mp4 and registers
     * the result through addVideo. A non-empty Global.finalvideo afterwards marks a finished merge
     * for the play, save and share handlers.
     */
    public void mergeaudiovideo()
    {
        String videofilepath = Environment.getExternalStorageDirectory().toString() + "/filmfyvideo/" + Global.downloadfilename;
        String audiofilepath = Environment.getExternalStorageDirectory().toString() + "/filmfyvideo/" + Global.audioname;
        Movie movie = new Movie();

        try {
            	h264Track = new H264TrackImpl(new FileDataSourceImpl(videofilepath));
                aacTrack = new AACTrackImpl(new FileDataSourceImpl(audiofilepath));
                movie.addTrack(h264Track);
                movie.addTrack(aacTrack);

        } catch (Exception e) {
            // Without both tracks there is no video to save.
            e.printStackTrace();
            // Returning here leaves Global.finalvideo as it was: empty before the first successful
            // merge, otherwise the earlier result.
            return;
        }
        Container mp4file = new DefaultMp4Builder().build(movie);

        FileChannel fc = null;
        try {

            	// Set before the file is written and reset to "" if opening or writing fails; stem
            	// "04721" gives "04721.mp4".
            	Global.finalvideo=Global.videofilename+".mp4";
            	fc = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/filmfyvideo/"+ Global.finalvideo)).getChannel();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Global.finalvideo="";
            return;
        }
        try {
            // The channel is closed and the file complete before addVideo points MediaStore at it.
            mp4file.writeContainer(fc);
            fc.close();
            addVideo();


        } catch (IOException e) {
            e.printStackTrace();
            Global.finalvideo="";
        }

    }

    /**
     * Inserts a MediaStore row whose DATA column is the merged file's path, so media apps can list
     * it, and returns the row's Uri. mergeaudiovideo ignores the returned value.
     */
    public Uri addVideo() {
        // Save the name and description of a video in a ContentValues map.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Video.Media.TITLE, "My video title");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

            values.put(MediaStore.Video.Media.DATA, Environment.getExternalStorageDirectory()+"/filmfyvideo/"+Global.finalvideo);

        // Add a new record (identified by uri) without the video, but with the values just set.
        return getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    protected @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void onActivityResult(int requestCode, int resultCode, Intent data){


        // Only results for VIDEO_CAPTURE are handled; success plays videoUri in the main video
        // view.
        if (requestCode == VIDEO_CAPTURE) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Video has been saved to:\n" +data.getData(), Toast.LENGTH_LONG).show();
                playbackRecordedVideo();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Video recording cancelled.",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Failed to record video",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Plays videoUri in the same VideoView used for everything else on this screen.
     */
    public void playbackRecordedVideo() {
        VideoView mVideoView = (VideoView) findViewById(R.id.playvideo);
        mVideoView.setVideoURI(videoUri);
        mVideoView.requestFocus();
        mVideoView.start();
    }

    /**
     * MediaRecorder requires source, then format, then encoder, then output file before prepare().
     * The ADTS output is a raw AAC stream, which is the input AACTrackImpl reads in
     * mergeaudiovideo.
     */
    public void MediaRecorderReady(){
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * Appends length digits, each drawn uniformly from RandomAudioFileName; length 5 can give
     * "04721", with leading zeros kept because the result is a string, and length 0 gives an empty
     * string.
     */
    public String CreateRandomAudioFileName(int length){
        StringBuilder stringBuilder = new StringBuilder( length );
        int i = 0 ;
        while(i < length ) {
            stringBuilder.append(RandomAudioFileName.
                            charAt(random.nextInt(RandomAudioFileName.length())));

            i++ ;
        }
        return stringBuilder.toString();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array, as when the request is interrupted, shows nothing.
                // Otherwise index 0 is storage and index 1 is the microphone, in the order used in
                // onCreate.
                if (grantResults.length> 0) {
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;
                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(this, "Permission Granted",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this,"Permission Denied",Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }


    /**
     * Sends a report behind a non-cancellable spinner. A null response sends the user to
     * Nointernet. A "success" reply restores and resumes the video, and any other reply only shows
     * a toast.
     */
    private class AsyncTaskRunner1 extends AsyncTask<String, String, String> {

        private String resp;
        String result;
        SpotsDialog dialog1=new SpotsDialog(videoplay.this,R.style.Custom);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog1.setCancelable(false);
            dialog1.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s==null) {
                Intent i = new Intent(videoplay.this, Nointernet.class);
                startActivity(i);
                finish();
            }
            else {
                dialog1.dismiss();
                // Surrounding whitespace is trimmed and inner spaces are removed, so " suc cess
                // \n" still counts as success; tabs inside the text would not be removed.
                if (s.trim().replaceAll(" ", "").equals("success")) {
                    reasonreport.setText("");
                    playvideo.setVisibility(View.VISIBLE);
                    reportlay.setVisibility(View.GONE);
                    playvideo.start();
                    Toast.makeText(getApplicationContext(),"Reported Successfully",Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(getApplicationContext(),"Not Reported Successfully",Toast.LENGTH_SHORT).show();
                }
            }


        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }


        @Override
        protected String doInBackground(String... params) {

            try {
                // onProgressUpdate does nothing beyond super, so this message is never displayed.
                publishProgress("Please Wait...");
                getResponse r = new getResponse();
                result = r.getResponseFromUrl(params[0]);


            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every exception above leaves result null, which onPostExecute treats as having no
            // network.
            return result;
        }

    }

    /**
     * Sends the trending-count request without a dialog. Only a null response has any effect,
     * sending the user to Nointernet.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        String result;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s==null) {
                Intent i = new Intent(videoplay.this, Nointernet.class);
                startActivity(i);
                finish();
            }
            else if (!s.trim().replaceAll(" ","").equals("success")) {

            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }


        @Override
        protected String doInBackground(String... params) {

            try {
                publishProgress("Please Wait...");
                getResponse r = new getResponse();
                result = r.getResponseFromUrl(params[0]);


            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // As in AsyncTaskRunner1, any failure produces null.
            return result;
        }

    }


    @Override
    protected void onDestroy() {
        // After release the recorder cannot be used again, so this must come only at the end of
        // the activity.
        mediaRecorder.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        getFilesDir().getAbsolutePath();
        // Removes the recorded audio file, while the merged MP4 and its MediaStore row stay on
        // disk.
        File f0 = new File(Environment.getExternalStorageDirectory().toString()+"/filmfyvideo/",Global.audioname);
        f0.delete();
        // Clears every Global field the dubbing flow uses, so the next video opened starts with no
        // merged file, stem or download name.
        Global.duration="";
        Global.hdata="";
        Global.finalvideo="";
        Global.videofilename="";
        Global.selectedVideoPath="";
        Global.audioname="";
        Global.downloadfilename="";
        Global.downloadvideofilename="";
        Global.localfilename="";
        record1=false;
        play1=false;

        finish();


    }
}
