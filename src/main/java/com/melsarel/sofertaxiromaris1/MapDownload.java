/*
 * Downloads a fixed list of map files, one after another, into a map folder under app storage,
 * with an overall and a per-file progress bar. onCreate picks the base URL and screen flags and
 * asks for storage permission where the API level needs it. MyStartDownload then clears and
 * recreates the folder, checks free space and starts the first DownloadFile task. Each task writes
 * fisiere[crtFile], and its onPostExecute calls getNextFile on success or restartCrtFile on
 * failure; these advance or retry through the shared crtFile and globalError fields. The run ends
 * with a dialog whose button returns extra street=MAPOK with RESULT_OK.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class MapDownload extends Activity {

    /**
     * Static flag, set true when the first file task is started and cleared when the sequence
     * ends, on cancellation and at each onCreate.
     */
    static boolean myIsRuning = false;
    /**
     * Static; chosen by MyStartDownload and read by every DownloadFile task, so all files of one
     * run go to the same storage root. False means the external app files dir, true means the
     * internal files dir.
     */
    private static boolean usingInternal = false;
    /**
     * Final dialog; getNextFile swaps its message for the success text or the with-errors text
     * before showing it.
     */
    AlertDialog.Builder mes_d;
    /**
     * Builder for the per-file retry dialog. restartCrtFile rewrites its message with the failing
     * file name and keeps the shown dialog in mesError, so the next failure can dismiss it first.
     */
    AlertDialog.Builder mesErrorB;
    AlertDialog mesError;
    ProgressBar myPrimary, mySecondary;
    String BaseURL;
    String map_directory;
    /**
     * Index into fisiere of the file being downloaded; getNextFile also shows this value on the
     * primary bar.
     */
    int crtFile = 0;
    /**
     * Once set, getNextFile jumps past all remaining files, so the run ends and the final dialog
     * reports errors.
     */
    boolean globalError = false;
    /**
     * Relative file names, each appended to BaseURL for the request and also used as the output
     * file name.
     */
    private String[] fisiere;

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        globalError = false;

        mes_d = new AlertDialog.Builder(this);
        mes_d.setTitle("ATENTIE!!!");
        mes_d.setMessage("Harta a fost descarcata!");
        mes_d.setCancelable(false);
        // Closing the final dialog hands extra street=MAPOK with RESULT_OK back to the caller,
        // whether or not errors occurred.
        mes_d.setPositiveButton(this.getResources().getString(R.string.Close),
                (dialog, id) -> {
                    dialog.cancel();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("street", "MAPOK");
                    setResult(RESULT_OK, returnIntent);
                    MapDownload.this.finish();
                });

        mesErrorB = new AlertDialog.Builder(this);
        mesErrorB.setTitle("ATENTIE!!!");
        mesErrorB.setMessage("Harta a fost descarcata!");
        mesErrorB.setCancelable(false);
        mesErrorB.setPositiveButton(this.getResources().getString(R.string.Da),
                (dialog, id) -> {
                    dialog.cancel();
                    // Yes retries the same file: crtFile is unchanged, so a new task downloads
                    // fisiere[crtFile] again and overwrites the partial output.
                    new MapDownload.DownloadFile().execute(fisiere[crtFile]);

                });
        // No marks the run as failed; getNextFile then skips every remaining file and shows the
        // with-errors message.
        mesErrorB.setNegativeButton(this.getResources().getString(R.string.Nu),
                (dialog, id) -> {
                    dialog.cancel();
                    globalError = true;
                    getNextFile();
                });

        map_directory = this.getResources().getString(R.string.map_directory);


        MapDownload.this.setContentView(R.layout.dialog_downloadmap);

        fisiere = this.getResources().getStringArray(R.array.files_name);

        myPrimary = MapDownload.this.findViewById(R.id.primaryBar);
        mySecondary = MapDownload.this.findViewById(R.id.secondaryBar);

        // myIsRuning is static, so without this reset it would keep the value left by a previous
        // activity.
        crtFile = 0;
        myIsRuning = false;

        // The currentlinknumber preference chooses the server: "1" or a missing value uses
        // map_path1, and any other value uses map_path2.
        if (Objects.requireNonNull(getSharedPreferences("USER",
                        MODE_PRIVATE).
                        getString("currentlinknumber", "1")).
                equalsIgnoreCase("1")) {
            BaseURL = this.getResources().getString(R.string.map_path1);
        } else {
            BaseURL = this.getResources().getString(R.string.map_path2);
        }


        myPrimary.setProgress(0);

        mySecondary.setProgress(0);

        // If c_lumina is missing or equals "1" (case-insensitive), the screen is kept on, and from
        // API 27 the activity also shows over the lock screen and turns the screen on. Any other
        // value leaves the window flags alone.
        if (MapDownload.this.getSharedPreferences("USER",
                MODE_PRIVATE).getString("c_lumina", null) == null) {
            MapDownload.this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                ApiCompat.setShowWhenLocked(MapDownload.this, true);
                ApiCompat.setTurnScreenOn(MapDownload.this, true);
            }
        } else {
            if (Objects.requireNonNull(MapDownload.this.getSharedPreferences("USER",
                    MODE_PRIVATE).getString("c_lumina", "1")).equalsIgnoreCase("1")) {
                MapDownload.this.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    ApiCompat.setShowWhenLocked(MapDownload.this,true);
                    ApiCompat.setTurnScreenOn(MapDownload.this,true);
                }
            }
        }


        // WRITE_EXTERNAL_STORAGE is checked at runtime only on API 23 to 32; outside that range
        // the download starts at once. Request code 999 routes the answer to
        // onRequestPermissionsResult, which repeats this same check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ApiCompat.checkPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ApiCompat.requestPermissions(this, new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        999);
            } else
                MyStartDownload();
        } else
            MyStartDownload();

    }

    /**
     * Returns 1 when the map folder exists under the external app files dir, otherwise 2 when it
     * exists under the internal files dir, otherwise 0. A null external dir throws inside the
     * first try and falls through to the internal check.
     */
    private int checkForExternal() {
        boolean is_external = false;

        try {
            String myPath = Objects.requireNonNull(
                            getApplicationContext().getExternalFilesDir(null)).
                    getAbsolutePath();
            myPath = myPath + "/" + this.getResources().getString(R.string.map_directory);

            File myDir = new File(myPath);
            if (myDir.isDirectory())
                is_external = true;
        } catch (Exception ignored) {
        }

        if (!is_external) {
            try {
                String myPath = getApplicationContext().getFilesDir().getAbsolutePath();
                myPath = myPath + "/" + this.getResources().getString(R.string.map_directory);

                File myDir = new File(myPath);
                if (myDir.isDirectory())
                    return 2;
                else
                    return 0;
            } catch (Exception ignored) {
            }
        } else
            return 1;

        return 0;
    }

    /**
     * Returns the bytes free on the chosen root, the internal or the external app files dir, as
     * available blocks times block size. Any failure, including a null external dir, yields 0.
     */
    private long showFreeSpace(boolean internal) {

        File myPath;
        long myAvailableSize = 0;

        try {
            if (internal) {
                myPath = getApplicationContext().getFilesDir();
            } else {
                myPath = getApplicationContext().getExternalFilesDir(null);
            }

            if (myPath == null)
                throw new Exception("Eroare myPath.", new Throwable("Eroare myPath."));

            StatFs myStats = new StatFs(myPath.getAbsolutePath());
            // For example, 25,000 available blocks of 4096 bytes give 102,400,000 bytes, just
            // above the 100,000,000 warning limit used in MyStartDownload.
            myAvailableSize = myStats.getAvailableBlocksLong() * myStats.getBlockSizeLong();

        } catch (Exception ignored) {
        }
        return myAvailableSize;
    }


    /**
     * Deletes a file or a directory tree depth first, children before parents, because File.delete
     * removes only empty directories. A missing path returns at once, and any exception stops the
     * walk quietly, possibly leaving part of the tree in place.
     */
    public static void recursiveDelete(File fileOrDirectory) {
        try {
            if (!fileOrDirectory.exists())
                return;
            if (fileOrDirectory.isDirectory()) {
                // A null from listFiles fails requireNonNull, and the catch below ends the
                // deletion.
                for (File child : Objects.requireNonNull(fileOrDirectory.listFiles()))
                    recursiveDelete(child);
            }
            //noinspection ResultOfMethodCallIgnored
            fileOrDirectory.delete();
        } catch (Exception ignored) {
        }

    }

    /**
     * Prepares storage and starts the first file. The old map folders under both internal and
     * external storage are removed first, so no stale files from an earlier run remain. The folder
     * is then recreated under external storage, falling back to internal storage only when that
     * step throws.
     */
    private void MyStartDownload() {
        try {
            File myPath = this.getApplicationContext().getFilesDir();
            File newDir = new File(myPath, this.getResources().getString(R.string.map_directory));
            recursiveDelete(newDir);
        } catch (Exception ignored) {
        }

        try {
            String myPath = new File(Objects.requireNonNull(getApplicationContext().getExternalFilesDir(null)).
                    getAbsolutePath()).getPath();
            myPath = myPath + "/" + this.getResources().getString(R.string.map_directory);
            File newDir = new File(myPath);

            recursiveDelete(newDir);
        } catch (Exception ignored) {
        }

        try {
            File myPath = getApplicationContext().getExternalFilesDir(null);
            // From API 29 Files.createDirectory throws if the folder cannot be made, and that
            // exception moves the run to internal storage. Before API 29 mkdir returns false
            // instead of throwing, so there only a null external dir, failing requireNonNull,
            // switches over.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                File newDir = new File(myPath, this.getResources().getString(R.string.map_directory));
                String myDirPath = newDir.getAbsolutePath();
                java.nio.file.Path myPathN = Paths.get(myDirPath);
                Files.createDirectory(myPathN);

            } else {
                String myDirPath = (Objects.requireNonNull(myPath)).getAbsolutePath();

                File newDir = new File(myDirPath + "/" + this.getResources().getString(R.string.map_directory));
                //noinspection ResultOfMethodCallIgnored
                newDir.mkdir();
            }
            // Reached only if the external folder step did not throw.
            usingInternal = false;
        } catch (Exception ignored) {
            usingInternal = true;
            try {
                File myPath = getApplicationContext().getFilesDir();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    File newDir = new File(myPath, this.getResources().getString(R.string.map_directory));
                    String myDirPath = newDir.getAbsolutePath();
                    java.nio.file.Path myPathN = Paths.get(myDirPath);
                    Files.createDirectory(myPathN);

                } else {
                    String myDirPath = (Objects.requireNonNull(myPath)).getAbsolutePath();

                    File newDir = new File(myDirPath + "/" + this.getResources().getString(R.string.map_directory));
                    //noinspection ResultOfMethodCallIgnored
                    newDir.mkdir();
                }

            } catch (Exception ignored1) {
            }
        }

        checkForExternal();
        // Free space is measured on the root the files will actually be written to.
        long mySpace = showFreeSpace(usingInternal);

        // Warns when free space is known (above 0) but under 100,000,000 bytes; for example,
        // 50,000,000 bytes is shown as 47 MB after integer division by 1024 twice. A result of 0,
        // which showFreeSpace also returns on failure, skips the warning and downloads directly.
        if (mySpace > 0 && (mySpace < (long) 100 * 1000000)) {
            AlertDialog.Builder mes_d = new AlertDialog.Builder(MapDownload.this);
            mes_d.setTitle("ATENTIE!!!");
            mes_d.setMessage("Spatiu stocare redus: " + mySpace / 1024 / 1024 + " MB");
            mes_d.setCancelable(false);
            // Close abandons the download but still returns street=MAPOK with RESULT_OK.
            mes_d.setPositiveButton(MapDownload.this.getResources().getString(R.string.Close),
                    (dialog, id) -> {
                        dialog.cancel();
                        Intent returnIntent = new Intent();
                        MapDownload.this.globalError = true;
                        returnIntent.putExtra("street", "MAPOK");
                        setResult(RESULT_OK, returnIntent);
                        MapDownload.this.finish();
                    }
            );

            // Continua goes ahead with the first file despite the low space.
            mes_d.setNegativeButton("Continua",
                    (dialog, id) -> {
                        dialog.cancel();
                        myIsRuning = true;
                        new MapDownload.DownloadFile().execute(fisiere[crtFile]);
                    }
            );

            // If the dialog cannot be shown, the activity finishes with the same MAPOK result
            // instead of downloading.
            try {
                AlertDialog alert11 = mes_d.create();
                alert11.show();
            } catch (Exception ignored) {
                globalError = true;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("street", "MAPOK");
                setResult(RESULT_OK, returnIntent);
                MapDownload.this.finish();
            }

        } else {
            myIsRuning = true;
            new MapDownload.DownloadFile().execute(fisiere[crtFile]);
        }
    }

    /**
     * Handles the storage permission answer for request code 999. If it is granted, the download
     * starts; if it is refused, the user is offered a retry, which repeats the onCreate permission
     * check, or a final error dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 999: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MyStartDownload();
                } else {
                    AlertDialog.Builder mes_d = new AlertDialog.Builder(MapDownload.this);
                    mes_d.setTitle("ATENTIE!!!");
                    mes_d.setMessage("Pentru accesarea hatilor trebuie sa acordati permisiune de acces fisiere.\nReincercati?");
                    mes_d.setCancelable(false);
                    mes_d.setPositiveButton(MapDownload.this.getResources().getString(R.string.Da),
                            (dialog, id) -> {
                                dialog.cancel();
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                                        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                    if (ApiCompat.checkPermission(MapDownload.this,
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                            PackageManager.PERMISSION_GRANTED) {
                                        ApiCompat.requestPermissions(MapDownload.this,
                                                new String[]{
                                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                999);
                                    } else
                                        MyStartDownload();
                                } else
                                    MyStartDownload();
                            });
                    // No leads to an error dialog whose button finishes the activity without
                    // calling setResult.
                    mes_d.setNegativeButton(MapDownload.this.getResources().getString(R.string.Nu),
                            (dialog, id) -> {
                                dialog.cancel();
                                AlertDialog.Builder mes_d1 = new AlertDialog.Builder(MapDownload.this);
                                mes_d1.setTitle("ATENTIE!!!");
                                mes_d1.setMessage("Eroare descarcare harta.");
                                mes_d1.setCancelable(false);
                                mes_d1.setNegativeButton("Continua",
                                        (dialog1, id1) -> {
                                            dialog1.cancel();
                                            MapDownload.this.finish();
                                        }
                                );
                                AlertDialog alert11 = mes_d1.create();
                                alert11.show();
                            }
                    );
                    AlertDialog alert11 = mes_d.create();
                    alert11.show();
                }
            }
        }
    }

    /**
     * Works from any thread by posting to the UI thread, since it touches dialogs. The previous
     * retry dialog is dismissed first; mesError is null on the first failure, and the catch
     * absorbs that. A new dialog then names fisiere[crtFile] and waits for Yes or No.
     */
    void restartCrtFile() {
        MapDownload.this.runOnUiThread(() -> {
            try {
                mesError.dismiss();
            } catch (Exception ignored) {
            }

            try {
                mesErrorB.setMessage("Eroare descarcare fisier: " + fisiere[crtFile] + " !\nReincercati descarcarea?");
                mesError = mesErrorB.create();
                mesError.show();
            } catch (Exception ignored) {
                globalError = true;
                Intent returnIntent = new Intent();
                returnIntent.putExtra("street", "MAPOK");
                setResult(RESULT_OK, returnIntent);
                MapDownload.this.finish();
            }

        });
    }

    /**
     * Advances the sequence on the UI thread. With 5 files and no error, crtFile 2 becomes 3, the
     * primary bar shows 3 and fisiere[3] is downloaded; after file 4 it becomes 5 and the run
     * ends. With globalError set, crtFile first jumps to 5 and then becomes 6, ending the run at
     * once.
     */
    void getNextFile() {
        MapDownload.this.runOnUiThread(() -> {
            if (globalError)
                crtFile = fisiere.length;

            myPrimary.setProgress(++crtFile);

            // At the end of the list, the final dialog text depends on whether any file was
            // abandoned.
            if (crtFile >= fisiere.length) {
                myIsRuning = false;

                if (globalError)
                    mes_d.setMessage(
                            "Harta a fost descarcata cu erori!\nAr trebuie sa reincercati descarcarea folosind WIFI.");
                else
                    mes_d.setMessage("Harta a fost descarcata!");

                try {
                    mes_d.create().show();
                } catch (Exception ignored) {
                    // If the dialog cannot be shown, the activity finishes directly with the same
                    // MAPOK result.
                    globalError = true;
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("street", "MAPOK");
                    setResult(RESULT_OK, returnIntent);
                    MapDownload.this.finish();
                }
            } else {
                new MapDownload.DownloadFile().execute(fisiere[crtFile]);

            }

        });
    }

    static ConnectionSpec spec;

    /**
     * Retrofit description of a GET whose relative path is the file name and which returns the raw
     * response body.
     */
    interface FileHandlerService {
        @GET("{file_name}")
        Call<ResponseBody> downloadFile(@Path("file_name") String fileName);
    }


    /**
     * DNS resolver that asks the system resolver and keeps only the IPv4 addresses, in their
     * original order. A host with only IPv6 addresses yields an empty list.
     */
    class DnsSelector implements Dns {
        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            List<InetAddress> listNow = Dns.SYSTEM.lookup(host);

            List<InetAddress> new_listNow = new ArrayList<>();

            for (InetAddress input : listNow) {
                // An exact class comparison, so only Inet4Address instances pass.
                if (input.getClass() == Inet4Address.class) {
                    new_listNow.add(input);
                }
            }
            return new_listNow;
        }
    }


    /**
     * OkHttp interceptor that rewrites every outgoing request. It replaces Accept-Encoding with
     * identity so the body arrives uncompressed, then adds Connection: close, an octet-stream
     * content type and Cache-Control: no-cache before passing the request on.
     */
    static class NetInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request newRequest = chain.request();

            final Request.Builder builder = newRequest.newBuilder().
                    removeHeader("Accept-Encoding").
                    addHeader("Accept-Encoding", "identity").
                    addHeader("Connection", "close").
                    addHeader("content-type", "application/octet-stream").
                    addHeader("Cache-Control", "no-cache");

            newRequest = builder.build();
            return chain.proceed(newRequest);

        }
    }


    /**
     * Downloads one file per execution. The argument is appended to BaseURL, the bytes go to
     * fisiere[crtFile] in the map folder, and onPostExecute chooses between retry and the next
     * file.
     */
    private class DownloadFile extends MyAsyncTask<String, Integer, String> {

        /**
         * Set by doInBackground on any exception and read by onPostExecute; it is reset at the
         * start of every run of the task.
         */
        boolean localError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mySecondary.setProgress(0);
        }

        @Override
        protected String doInBackground(String... fileURL) {

            InputStream input;
            localError = false;
            int count;

            // Any exception from here on, whether in connecting, reading or writing, sets
            // localError and leads to the retry dialog.
            try {
                URL url = new URL(BaseURL + fileURL[0]);

                int fileLength;
                // A plain substring check chooses the connection type. Both time out after 30 s
                // without connecting or reading, so a stalled download ends in the retry dialog.
                if (BaseURL.contains("https://")) {
                    HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                    https.setConnectTimeout(30000);
                    https.setReadTimeout(30000);
                    https.setRequestMethod("GET");
                    https.setRequestProperty("Content-Language", "en-US");
                    https.setRequestProperty("Connection", "close");

                    https.setRequestProperty("Origin", BaseURL);
                    https.setUseCaches(false);
                    https.setDoInput(true);
                    https.setDoOutput(false);
                    https.connect();

                    fileLength = https.getContentLength();
                    input = https.getInputStream();
                } else {
                    HttpURLConnection http = (HttpURLConnection) url.openConnection();
                    http.setConnectTimeout(30000);
                    http.setReadTimeout(30000);
                    http.setRequestMethod("GET");
                    http.setRequestProperty("Content-Language", "en-US");
                    http.setRequestProperty("Connection", "close");

                    http.setRequestProperty("Origin", BaseURL);
                    http.setUseCaches(false);
                    http.setDoInput(true);
                    http.setDoOutput(false);
                    http.connect();

                    fileLength = http.getContentLength();
                    input = http.getInputStream();
                }
// output stream

                String map_path;
                File myPath;

                // The storage root follows the choice MyStartDownload made; both branches end in
                // the same map_directory subfolder.
                if (usingInternal)
                    myPath = MapDownload.this.getApplicationContext().getFilesDir();
                else
                    myPath = MapDownload.this.getApplicationContext().getExternalFilesDir(null);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    map_path = myPath.getPath() + "/" + MapDownload.this.map_directory;
                else
                    map_path = (Objects.requireNonNull(myPath)).getAbsolutePath() + "/" +
                            MapDownload.this.map_directory;

                // Named after fisiere[crtFile], which equals the URL argument because every
                // execute call passes fisiere[crtFile].
                File outputFile = new File(map_path, fisiere[crtFile]);
                if (!outputFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    outputFile.createNewFile();
                }

                // Opening the stream truncates any existing file, so a retry starts the file over.
                FileOutputStream output = new FileOutputStream(outputFile);

                byte[] data = new byte[1024];
                long total = 0;

                // Copies the body in 1 KB chunks and reports progress as a percent of the
                // Content-Length; for example, after 524,288 of 1,048,576 bytes the bar gets 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) ((total * 100) / fileLength));
                    // writing data to file

                    output.write(data, 0, count);
                }
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                localError = true;
                Log.e("melsarel", "Error download1: " + e.getMessage());
            }
            return null;
        }


        /**
         * Pushes the percentage to the secondary bar through runOnUiThread, so it can be called
         * from the background work.
         */
        @Override
        protected void publishProgress(Integer... progress) {
            super.onProgressUpdate(progress);
            MapDownload.this.runOnUiThread(() -> mySecondary.setProgress(progress[0]));

        }

        /**
         * A cancelled task clears the running flag, and neither a retry nor the next file follows.
         */
        @Override
        protected void onCancelled() {
            myIsRuning = false;
        }

        /**
         * Chooses the next step: a failed file goes to the retry dialog, and a finished one
         * advances to the next file.
         */
        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            if (localError) {
                try {
                    restartCrtFile();
                } catch (Exception ignored) {
                }
            } else {
                getNextFile();
            }
        }

    }


}
