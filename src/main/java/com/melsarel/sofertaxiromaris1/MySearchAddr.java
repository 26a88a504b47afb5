/*
 * Looks up a Romanian street address with the Bing Maps Locations REST service on a background
 * thread, then asks the app's own web service for a fare estimate to that point and shows the
 * result in a dialog. The constructor builds a display title and fills an empty town or county
 * from string resources. doInBackground builds the query, reads the first match's point and, on
 * success, hands off to the UI thread through StartCalcul. The background thread then sleeps in a
 * loop until a dialog button or a parse failure clears keepRunning, so the task stays unfinished
 * while the estimate is on screen.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MySearchAddr extends AsyncTask<Void, Void, Boolean>
{
    /**
     * Set by the caller before the estimate arrives; when true, the card or commission percentage
     * from the estimate response is added to the cost.
     */
    public boolean isComision = false;
    public boolean isCard = false;

    private Activity myMap;
    /**
     * Dialog title: the non-empty address parts joined by ", ", replaced by the geocoder's own
     * name for the place when the lookup succeeds.
     */
    private String titlu="";
    private String myAddr;
    private String myNr;
    private String myOras;
    private String myJudet;

    Double longitude, latitude;

    /**
     * Volatile because dialog button handlers on the UI thread write it while the polling loop in
     * doInBackground reads it on the worker thread.
     */
    volatile boolean keepRunning;

    private Dialog myDialog;

    /**
     * All four strings must be non-null, since length() is called on each. For strada "Unirii",
     * numar "" and judet "Cluj" the title becomes "Unirii, <default town>, Cluj" when oras is
     * empty.
     */
    MySearchAddr(String strada,String numar,String oras,String judet,Activity activity, Dialog dialog){
        myAddr=strada;
        if(myAddr.length()>0)
        titlu=myAddr;
        myNr=numar;
        if(myNr.length()>0)
            if(titlu.length()>0)
                titlu=titlu+", "+myNr;
            else titlu=myNr;
        if(oras.length()==0)myOras=activity.getResources().getString(R.string.Oras);else  myOras=oras;
            // Runs whether or not oras was empty, so the town (given or default) is always
            // appended.
            if(titlu.length()>0)
                titlu=titlu+", "+myOras;
            else titlu=myOras;
        if(judet.length()==0) myJudet=activity.getResources().getString(R.string.Judet);else  myJudet=judet;
            if(titlu.length()>0)
                titlu=titlu+", "+myJudet;
            else titlu=myJudet;
        myMap=activity;
        myDialog=dialog;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            keepRunning = true;
            boolean retval = false;
            InputStreamReader input = null;
            HttpsURLConnection connector = null;
            String addr = "";
            // Joins the non-empty parts with single spaces, strips accents from town and county
            // only, and ends with "RO". Example: "Unirii", "5", "Brașov", "Brașov" gives "Unirii 5
            // Brasov Brasov RO".
            try {
                if(!myAddr.equals("")) addr += myAddr;
                if(!myNr.equals("")) {
                    if (addr.equals(""))
                        addr += myNr;
                    else
                        addr += " " + myNr;
                }
                if(!myOras.equals("")) {
                    if (addr.equals(""))
                        addr += StringUtils.stripAccents(myOras);
                    else
                        addr += " " + StringUtils.stripAccents(myOras);
                }
                if(!myJudet.equals("")) {
                    if (addr.equals(""))
                        addr += StringUtils.stripAccents(myJudet);
                    else
                        addr += " " + StringUtils.stripAccents(myJudet);
                }
                if (addr.equals(""))
                    addr = "RO";
                else
                    addr += " " + "RO";

                // The query is URL-encoded as UTF-8 and the API key comes from string resources.
                String wsURL = "https://dev.virtualearth.net/REST/v1/Locations/?q=" + URLEncoder.encode(addr, "UTF-8") +
                        "&key=" + myMap.getResources().getString(R.string.BingKey) + "&format=json";
                URL url = new URL(wsURL);
                connector = (HttpsURLConnection) url.openConnection();
                // Waits at most 15 s to connect and 10 s between reads.
                connector.setReadTimeout(10000);
                connector.setConnectTimeout(15000);
                connector.setDoInput(true);
                connector.setRequestMethod("GET");
                connector.setUseCaches(false);
                connector.connect();

                input = new InputStreamReader(connector.getInputStream());
                BufferedReader reader = new BufferedReader(input);
                char[] buffer = new char[1024];
                int bytes_read;
                String response = "";
                // Reads 1024-char chunks until read returns -1 and appends each to the response
                // string.
                while ((bytes_read = reader.read(buffer)) > 0) {
                    response = response.concat(new String(buffer, 0, bytes_read));
                }

                JSONObject jsonObject = new JSONObject(response);
                // Only the first resource set and its first resource are used; an empty array
                // throws a JSONException that the catch below swallows, leaving retval false.
                JSONArray resources = jsonObject.getJSONArray("resourceSets").getJSONObject(0).getJSONArray("resources");
                JSONArray coordinates = resources.getJSONObject(0).getJSONObject("point").getJSONArray("coordinates");

                // Bing lists a point as [latitude, longitude], so index 1 is the longitude.
                longitude = (Double) coordinates.get(1);
                latitude = (Double) coordinates.get(0);

                // Both values must be positive, which holds across Romania (north latitude, east
                // longitude); a zero or negative coordinate counts as a failed lookup.
                if (longitude>0 && latitude>0) {
                    retval = true;
                    titlu = resources.getJSONObject(0).getString("name");
                    // Only posts work to the UI thread; this thread goes on to the finally block
                    // and the wait loop.
                    StartCalcul();
                }
            } catch (Exception ignored) {
            } finally {
                // input is still null if the request failed before the reader was made.
                try {
                    if (input != null) input.close();
                    connector.disconnect();
                } catch (Exception ignored) {
                }
            }
            // wait until the user closes the price estimate dialog
            do {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
            } while (retval && keepRunning);
            // A true result makes onPostExecute show nothing; false shows the location error.
            return retval;
        } catch (Throwable ex) {
            // Rethrows any Throwable unchanged, checked or not, without wrapping it.
            throw rethrow(ex);
        }
    }

    /**
     * Replaced on every StartCalcul call. It is null on the first call, so the isShowing check
     * throws and the catch swallows it.
     */
    MyDialog progresDialog;

    /**
     * Runs on the UI thread: cancels the previous progress dialog, builds a new non-cancelable one
     * whose "Renunta" button ends the wait loop, then sends the estimate request. The retry button
     * calls it again.
     */
    private void StartCalcul(){
        myMap.runOnUiThread(() -> {
            try {
                if (progresDialog.isShowing())
                    progresDialog.cancel();
            } catch (Exception ignored) {
            }

            MyDialog.Builder alert;
            alert = new MyDialog.Builder(myMap);
            alert.setTitle("Asteptati!");
            alert.setMessage("Calcul Traseu...");
            alert.setCancelable(false);
            alert.showProgress(true);
            alert.setNegativeButton("Renunta", (dialog, which) -> {
                try{
                    progresDialog.cancel();
                    myDialog.dismiss();
                    keepRunning=false;
                }catch (Exception ignored){}
            });

            progresDialog = alert.create();
            myStartCalcul();
        });
    }

    private void myStartCalcul() {
        // VirtualImei defaults to "0". A currentlinknumber of "1" (also the default) picks
        // WEB_URL1; any other value picks WEB_URL2.
        String virtualImei=myMap.getSharedPreferences("USER", Activity.MODE_PRIVATE).getString("VirtualImei", "0");
        java.util.List<Pair<String,String>> params=new java.util.ArrayList<>();
        params.add(new Pair<>("action","estimare_cost"));
        params.add(new Pair<>("latitudine",latitude.toString()));
        params.add(new Pair<>("longitudine",longitude.toString()));
        params.add(new Pair<>("imei",virtualImei));
        // Element order is server URL, action name, parameter list, activity.
        Object[] myObj;
        if(myMap.getSharedPreferences("USER", Activity.MODE_PRIVATE).getString("currentlinknumber", "1").equalsIgnoreCase("1"))
            myObj=new Object[]{myMap.getString(R.string.WEB_URL1),"estimare_cost",params,myMap};
        else
            myObj=new Object[]{myMap.getString(R.string.WEB_URL2),"estimare_cost",params,myMap};
        MapWebService myWebService=new MapWebService();
        myWebService.execute(myObj);
    }

    /**
     * In the result array, index 0 is the action name and index 1 is the response body or the word
     * "error". Success goes to myStartCalculF; an error shows a dialog whose "Reincearca" sends a
     * new request through StartCalcul.
     */
    private class MapWebService extends MyWebService {
        @Override
        protected void MyPostExecute(String[] arrayReturned) {
            myMap.runOnUiThread(() -> {
                if(!arrayReturned[1].equalsIgnoreCase("error")){
                    if(arrayReturned[0].equals("estimare_cost")){
                        myStartCalculF(arrayReturned[1]);
                    }
                }else{
                    if(arrayReturned[0].equals("estimare_cost")){
                        MyDialog.Builder alert;
                        alert = new MyDialog.Builder(myMap);
                        alert.setTitle("Atentie!");
                        alert.setMessage("Eroare Estimare Pret...");
                        alert.setCancelable(false);
                        alert.showProgress(true);
                        alert.setNegativeButton("Renunta", (dialog, which) -> {
                            try{
                                progresDialog.cancel();
                                myDialog.dismiss();
                                keepRunning=false;
                            }catch (Exception ignored){}
                        });

                        alert.setPositiveButton("Reincearca", (dialog, which) -> StartCalcul());

                        MyDialog dialog = alert.create();
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * The three surcharge fields hold fractions: a response value of 10 is stored as 0.10.
     */
    private double tarif;
    private double pornire;
    private double cost;
    private double costCard;
    private double costComision;
    private double costAglomerat;

    private void myStartCalculF(String response){
        JSONObject jsonObj;
        Double MytarifZi,MytarifNoapte;
        Double MypornireZi,MypornireNoapte;
        Double Mydistanta;
        boolean isZi=false;
        // All five values are required. If any is missing, keepRunning is cleared and no dialog
        // appears, but doInBackground still returns true, so no error is shown either.
        try{
            jsonObj = new JSONObject(response);
            MytarifZi= jsonObj.getDouble("tarif_zi");
            MytarifNoapte= jsonObj.getDouble("tarif_noapte");
            MypornireZi= jsonObj.getDouble("pornire_zi");
            MypornireNoapte= jsonObj.getDouble("pornire_noapte");
            Mydistanta= jsonObj.getDouble("distanta");
            costCard=0;
            costComision=0;
            costAglomerat=0;
        }catch (Exception e){
            keepRunning = false;
            return;
        }
        // Optional values. The first missing one forces isZi to true, and the values after it keep
        // the zeros set above.
        try{
            if(isCard)costCard=jsonObj.getDouble("cost_card")/100;
            else costCard=0;
            if(isComision)costComision=jsonObj.getDouble("cost_comision")/100;
            else costComision=0;
            costAglomerat=jsonObj.getDouble("cost_aglomerat")/100;

            isZi = jsonObj.getString("isZi").equalsIgnoreCase("1");
        }catch (Exception ignore){
            isZi = true;
        }
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(myMap);
            builder.setTitle(titlu);

            if(isCard){
                if(isZi){
                    cost=Mydistanta*MytarifZi+MypornireZi;
                    tarif=MytarifZi;
                    pornire=MypornireZi;
                }else{
                    cost=Mydistanta*MytarifNoapte+MypornireNoapte;
                    tarif=MytarifNoapte;
                    pornire=MypornireNoapte;
                }
                // Example: distance 10, rate 3, start fee 5 gives 35. With 10 % rush hour, no
                // commission and 2 % card this becomes 35 × 1.10 × 1.00 × 1.02 = 39.27.
                cost=(cost)*(1+costAglomerat)*(1+costComision)*(1+costCard);
                // String.format uses the default locale, so the decimal separator may be a comma.
                builder.setMessage(String.format("Tarif: %.2fRON\nPornire: %.2fRON\n"+
                                "COST: %.2fRON\n"
                        ,tarif,pornire,cost));
            }else{
                // Without a card, both day and night costs are shown as distance × rate + start
                // fee, with no surcharges applied.
                Double costZi,costNoapte;
                costZi=MytarifZi*Mydistanta+MypornireZi;
                costNoapte=MytarifNoapte*Mydistanta+MypornireNoapte;
                builder.setMessage(String.format("Distanta: %.2fKm\n" +
                                "Tarif: Zi: %.2fRON\tNoapte: %.2fRON\n" +
                                "Pornire: Zi: %.2fRON\tNoapte: %.2fRON\n" +
                                "COST: Zi: %.2fRON\tNoapte: %.2fRON\n"
                        ,Mydistanta,MytarifZi,MytarifNoapte,MypornireZi,MypornireNoapte,costZi,costNoapte));
            }

            // Tries to start navigation to the geocoded point, with an error dialog if that
            // throws. In every case it dismisses myDialog and ends the wait loop.
            builder.setPositiveButton("Indicatii Traseu",(dialog, whichButton) -> {
                try{
                    MyNavigation myNavigation = new MyNavigation(latitude, longitude, myMap);
                    myNavigation.run();
                }catch (Exception er){
                    try{
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(myMap);
                        builder2.setTitle(myMap.getResources().getString(R.string.Atention));
                        builder2.setMessage("Eroare Lansare Navigatie.\nVerificati Existenta hartilor Google in Telefon.");
                        builder2.setPositiveButton(myMap.getResources().getString(R.string.Close), null);
                        AlertDialog alert = builder2.create();
                        alert.show();
                    }catch (Exception ignore){}
                }
                myDialog.dismiss();
                keepRunning=false;
            });

            builder.setNegativeButton("Inchide",(dialog, whichButton) -> {
                myDialog.dismiss();
                keepRunning=false;
            });
            builder.show();
        }catch (Exception e){
            keepRunning = false;
        }
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!result) {
            myMap.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(myMap);
                builder.setTitle(myMap.getResources().getString(R.string.Atention));
                builder.setMessage(myMap.getResources().getString(R.string.EroareLocatie));
                builder.setPositiveButton(myMap.getResources().getString(R.string.Close), null);
                AlertDialog alert = builder.create();
                alert.show();
            });
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the cast is erased and no checked
     * exception has to be declared. The method never returns normally; its return type only lets
     * callers write "throw rethrow(ex)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
