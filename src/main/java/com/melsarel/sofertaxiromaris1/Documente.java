/*
 * Edits eight document dates and two document numbers, checks which dates are not before today,
 * and sends the valid ones to a web service. On a fresh open the fields come from intent extras.
 * Once any watched field changes, onPause copies the fields into static fields, and onCreate
 * restores those while isChanged is true, so edits survive the screen being recreated. Back,
 * Renunta and a successful save clear isChanged. Each date row opens a MyDatePicker bound to its
 * TextView, VerificareDate recolors the labels, and Salveaza builds the request whose reply
 * MapWebService handles.
 */
package com.melsarel.sofertaxiromaris1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class Documente extends Activity {
    /**
     * Latest created instance. onCreate finishes the one held here before replacing it, so only
     * one of these screens stays open at a time.
     */
    protected static Documente myinstance;

    /**
     * Date fields, expected as year, month and day separated by dashes, the form myCheckData
     * parses. Each has a matching label that VerificareDate recolors.
     */
    TextView dataTransport, dataTaxi, dataAgreere, dataITP, dataAsigBP, dataMetrologie, dataRCA, dataROVIGNETA;
    TextView labelTransport, labelTaxi, labelAgreere, labelITP, labelAsigBP, labelMetrologie, labelRCA, labelROVIGNETA;
    /**
     * Numbers paired with the transport and taxi dates. myCheckDataID treats an empty number as
     * invalid whatever its date.
     */
    EditText nrTransport,nrTaxi;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Copies the screen into the static fields only after a watcher has flagged an edit. An
        // untouched screen stores nothing, so the next open reads the intent extras again.
        if(isChanged){
            dataTransportv=dataTransport.getText().toString();
            dataTaxiv=dataTaxi.getText().toString();
            dataAgreerev=dataAgreere.getText().toString();
            dataITPv=dataITP.getText().toString();
            dataAsigBPv=dataAsigBP.getText().toString();
            dataMetrologiev=dataMetrologie.getText().toString();
            dataRCAv=dataRCA.getText().toString();
            dataROVIGNETAv=dataROVIGNETA.getText().toString();
            nrTransportv=nrTransport.getText().toString();
            nrTaxiv=nrTaxi.getText().toString();
        }
        super.onPause();
    }

    /**
     * Shared by all instances: any text watcher sets it, and back, Renunta and a successful save
     * clear it. onCreate reads it to choose between the cached values and the intent extras.
     */
    public static boolean isChanged=false;
    /**
     * Static caches filled by onPause. Because they are static they outlive the activity instance,
     * and onCreate reads them back while isChanged is true.
     */
    private static String dataTransportv="";
    private static String dataTaxiv="";
    private static String dataAgreerev="";
    private static String dataITPv="";
    private static String dataAsigBPv="";
    private static String dataMetrologiev="";
    private static String dataRCAv="";
    private static String dataROVIGNETAv="";
    private static String nrTransportv="";
    private static String nrTaxiv="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes any previous instance. On the first launch myinstance is null and the resulting
        // exception is ignored.
        try{myinstance.finish();}catch (Exception ignored){}
        myinstance=this;
        setContentView(R.layout.activity_documente);
        labelTransport=findViewById(R.id.labelTransport);
        dataTransport =findViewById(R.id.dataTransport);
        labelTaxi=findViewById(R.id.labelTaxi);
        dataTaxi =findViewById(R.id.dataTaxi);
        labelAgreere=findViewById(R.id.labelAgreere);
        dataAgreere=findViewById(R.id.dataAgreere);
        labelITP=findViewById(R.id.labelITP);
        dataITP=findViewById(R.id.dataITP);
        labelAsigBP=findViewById(R.id.labelAsigBP);
        dataAsigBP=findViewById(R.id.dataAsigBP);
        labelMetrologie=findViewById(R.id.labelMetrologie);
        dataMetrologie=findViewById(R.id.dataMetrologie);
        labelRCA=findViewById(R.id.labelRCA);
        dataRCA=findViewById(R.id.dataRCA);
        labelROVIGNETA=findViewById(R.id.labelROVIGNETA);
        dataROVIGNETA=findViewById(R.id.dataROVIGNETA);
        nrTransport=findViewById(R.id.nrTransport);
        nrTaxi=findViewById(R.id.nrTaxi);

        // Restores unsaved edits from the static caches; otherwise the values come from the intent
        // extras.
        if(isChanged) {
            dataTransport.setText(dataTransportv);
            dataTaxi.setText(dataTaxiv);
            dataAgreere.setText(dataAgreerev);
            dataITP.setText(dataITPv);
            dataAsigBP.setText(dataAsigBPv);
            dataMetrologie.setText(dataMetrologiev);
            dataRCA.setText(dataRCAv);
            dataROVIGNETA.setText(dataROVIGNETAv);
            nrTransport.setText(nrTransportv);
            nrTaxi.setText(nrTaxiv);
        }else{
            try{
                dataTransport.setText(getIntent().getStringExtra("dataTransport"));
                dataTaxi.setText(getIntent().getStringExtra("dataTaxi"));
                dataAgreere.setText(getIntent().getStringExtra("dataAgreere"));
                dataITP.setText(getIntent().getStringExtra("dataITP"));
                dataAsigBP.setText(getIntent().getStringExtra("dataAsigBP"));
                dataMetrologie.setText(getIntent().getStringExtra("dataMetrologie"));
                dataRCA.setText(getIntent().getStringExtra("dataRCA"));
                dataROVIGNETA.setText(getIntent().getStringExtra("dataROVIGNETA"));
                nrTransport.setText(getIntent().getStringExtra("nrTransport"));
                nrTaxi.setText(getIntent().getStringExtra("nrTaxi"));
            } catch(Exception ignored) {
            }
        }

        // Watchers are attached only after the initial fill, so loading values does not set
        // isChanged. Any later change to a field's text does.
        dataTransport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {isChanged=true;}
        });
        dataTaxi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {isChanged=true;}
        });
        dataAgreere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {isChanged=true;}
        });
        dataITP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {isChanged=true;}
        });
        dataAsigBP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {isChanged=true;}
        });
        dataMetrologie.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {isChanged=true;}
        });
        dataRCA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {isChanged=true;}
        });
        dataROVIGNETA.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {isChanged=true;}
        });
        nrTransport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {isChanged=true;}
        });
        nrTaxi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {isChanged=true;}
        });

        // Colors the labels for the loaded values at once; the returned code is not needed here.
        VerificareDate();

        //View focus
        nrTransport.setFocusableInTouchMode(true);
        nrTransport.requestFocus();
    }

    /**
     * Each showDatePicker method hands its own date TextView to a new MyDatePicker through
     * myDateText before showing it. Being public, taking a View and returning void gives them the
     * shape Android needs for a click handler named in a layout.
     */
    public void showDatePickerTransport(View view) {
        MyDatePicker newFragment = new MyDatePicker();
        newFragment.myDateText=dataTransport;
        newFragment.show(getFragmentManager(), "datePicker");
    }
    public void showDatePickerTaxi(View view) {
        MyDatePicker newFragment = new MyDatePicker();
        newFragment.myDateText=dataTaxi;
        newFragment.show(getFragmentManager(), "datePicker");
    }
    public void showDatePickerAgreere(View view) {
        MyDatePicker newFragment = new MyDatePicker();
        newFragment.myDateText=dataAgreere;
        newFragment.show(getFragmentManager(), "datePicker");
    }
    public void showDatePickerITP(View view) {
        MyDatePicker newFragment = new MyDatePicker();
        newFragment.myDateText=dataITP;
        newFragment.show(getFragmentManager(), "datePicker");
    }
    public void showDatePickerAsigBP(View view) {
        MyDatePicker newFragment = new MyDatePicker();
        newFragment.myDateText=dataAsigBP;
        newFragment.show(getFragmentManager(), "datePicker");
    }
    public void showDatePickerMetrologie(View view) {
        MyDatePicker newFragment = new MyDatePicker();
        newFragment.myDateText=dataMetrologie;
        newFragment.show(getFragmentManager(), "datePicker");
    }
    public void showDatePickerRCA(View view) {
        MyDatePicker newFragment = new MyDatePicker();
        newFragment.myDateText=dataRCA;
        newFragment.show(getFragmentManager(), "datePicker");
    }
    public void showDatePickerROVIGNETA(View view) {
        MyDatePicker newFragment = new MyDatePicker();
        newFragment.myDateText=dataROVIGNETA;
        newFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onBackPressed() {
        // Leaving by back drops the cached edits, so the next open starts from the intent extras.
        isChanged=false;
        finish();
    }

    /**
     * Returns 0 when every row passes and 2 when any fails. All labels are reset to the first
     * color before the checks, so a row fixed since the last check loses its flag color. Transport
     * and taxi also need their number filled; the other six need only a current date.
     */
    private int VerificareDate() {
        int result=0;
        labelTransport.setTextColor(Color.parseColor("#F9E6E6"));
        labelTaxi.setTextColor(Color.parseColor("#F9E6E6"));
        labelAgreere.setTextColor(Color.parseColor("#F9E6E6"));
        labelITP.setTextColor(Color.parseColor("#F9E6E6"));
        labelAsigBP.setTextColor(Color.parseColor("#F9E6E6"));
        labelMetrologie.setTextColor(Color.parseColor("#F9E6E6"));
        labelRCA.setTextColor(Color.parseColor("#F9E6E6"));
        labelROVIGNETA.setTextColor(Color.parseColor("#F9E6E6"));
        if (!myCheckDataID(nrTransport,dataTransport)){
            labelTransport.setTextColor(Color.parseColor("#F03E20"));result=2;}
        if (!myCheckDataID(nrTaxi,dataTaxi)) {
            labelTaxi.setTextColor(Color.parseColor("#F03E20"));result=2;}
        if (!myCheckData(dataAgreere)) {
            labelAgreere.setTextColor(Color.parseColor("#F03E20"));result=2;}
        if (!myCheckData(dataITP)) {
            labelITP.setTextColor(Color.parseColor("#F03E20"));result=2;}
        if (!myCheckData(dataAsigBP)) {
            labelAsigBP.setTextColor(Color.parseColor("#F03E20"));result=2;}
        if (!myCheckData(dataMetrologie)) {
            labelMetrologie.setTextColor(Color.parseColor("#F03E20"));result=2;}
        if (!myCheckData(dataRCA)) {
            labelRCA.setTextColor(Color.parseColor("#F03E20"));result=2;}
        if (!myCheckData(dataROVIGNETA)) {
            labelROVIGNETA.setTextColor(Color.parseColor("#F03E20"));result=2;}

        return result;
    }
    boolean myCheckDataID(EditText nr,TextView myDate){
        // An empty number fails without looking at the date; otherwise the date check decides.
        boolean result=!nr.getText().toString().isEmpty();
        if(result){result=myCheckData(myDate);
        }return result;
    }
    boolean myCheckData(TextView myDate){
        // Turns the text into year*10000 + month*100 + day and compares it with today's value
        // built the same way. Month and day stay below 100, so integer order matches calendar
        // order.
        boolean result=false;
        String myDateStr=myDate.getText().toString();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1 to match the month written in the text.
        long today= cal.get(Calendar.YEAR)*10000+(cal.get(Calendar.MONTH)+1)*100+cal.get(Calendar.DAY_OF_MONTH);
        long myDateLong=0;
        try{
            // expected format: yyyy-MM-dd
            String[] time = myDateStr.split("-");
            int dayv=0;
            int monthv=0;
            int yearv=0;
            // Parts are parsed in the order day, month, year, and the first failure stops the
            // rest. A text with fewer than two dashes throws at time[2] and leaves all three at 0.
            // That gives a value of 0, which is below today, so the date fails.
            try{
                dayv= Integer.parseInt(time[2]);
                monthv= Integer.parseInt(time[1]);
                yearv= Integer.parseInt(time[0]);
            }catch(Exception ignored){}
            myDateLong=yearv*10000+monthv*100+dayv;
            // A date equal to today still counts as valid.
            if(myDateLong>=today){
                result= true;
            }
        }catch (Exception ignored){}
        return result;
    }

    public void Salveaza(View view) {
        if(VerificareDate()!=1) {
            // When any row fails the user is warned, but the request below is still built and sent
            // with only the rows that pass.
            if(VerificareDate()==2){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.Atentie));
                builder.setMessage("Aveti date Necompletate sau expirate!");
                builder.setNegativeButton(getResources().getString(R.string.Close), (dialog, which) -> dialog.dismiss());
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            }
            // The stored link number picks the server: "1", which is also the default when nothing
            // is stored, selects WEB_URL1, and any other value selects WEB_URL2.
            String url=getSharedPreferences("USER", Context.MODE_PRIVATE).getString("currentlinknumber","1").equalsIgnoreCase("1") ? getString(R.string.WEB_URL1) : getString(R.string.WEB_URL2);
            // Identifier sent with every request, "0" when none has been stored.
            String imei=getSharedPreferences("USER", Context.MODE_PRIVATE).getString("VirtualImei","0");
            List<Pair<String,String>> params = new ArrayList<>();
            params.add(new Pair<>("action","send_documents"));
            params.add(new Pair<>("imei",imei));

            // Transport and taxi send their number and date together, and only when both pass
            // myCheckDataID, so one is never sent without the other.
            if(myCheckDataID(nrTransport,dataTransport)) {
                params.add(new Pair<>("dataTransport", dataTransport.getText().toString()));
                params.add(new Pair<>("nrTransport", nrTransport.getText().toString()));
            }
            if(myCheckDataID(nrTaxi,dataTaxi)) {
                params.add(new Pair<>("nrTaxi", nrTaxi.getText().toString()));
                params.add(new Pair<>("dataTaxi", dataTaxi.getText().toString()));
            }
            if(myCheckData(dataAgreere)) {
                params.add(new Pair<>("dataAgreere", dataAgreere.getText().toString()));
            }
            if(myCheckData(dataITP)) {
                params.add(new Pair<>("dataITP", dataITP.getText().toString()));
            }
            if(myCheckData(dataAsigBP)) {
                params.add(new Pair<>("dataAsigBP", dataAsigBP.getText().toString()));
            }
            if(myCheckData(dataMetrologie)) {
                params.add(new Pair<>("dataMetrologie", dataMetrologie.getText().toString()));
            }
            if(myCheckData(dataRCA)) {
                params.add(new Pair<>("dataRCA", dataRCA.getText().toString()));
            }
            if(myCheckData(dataROVIGNETA)) {
                params.add(new Pair<>("dataROVIGNETA", dataROVIGNETA.getText().toString()));
            }
            // Packed as server address, action name, parameter list and this activity for
            // MyWebService. MyPostExecute looks for the same action name in result[0].
            Object[] calldata={url,"send_documents",params,this};
            new MapWebService().execute(calldata);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.Atentie));
            builder.setMessage("Nu ati completat parola!");
            builder.setNegativeButton(getResources().getString(R.string.Close), (dialog, which) -> dialog.dismiss());
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }
    }

    /**
     * Handles the reply. result[0] names the action, and result[1] holds the response text, or
     * "error", or "null".
     */
    private class MapWebService extends MyWebService {
        @Override
        protected void MyPostExecute(String[] result) {
                // Posted to the UI thread because the reply shows dialogs and may finish the
                // activity.
                Documente.this.runOnUiThread(() -> {
                    if(!result[1].equalsIgnoreCase("error"))             {
                        switch (result[0]) {
                            case "send_documents":
                                // A "null" reply leaves the screen as it is with no message. So do
                                // text that is not JSON and JSON without a result field, because
                                // the catch below swallows them.
                                if (!result[1].equalsIgnoreCase("null")) {
                                    try {
                                        JSONObject myresult = new JSONObject(result[1]);
                                        String myres = myresult.getString("result");
                                        if (myres.equalsIgnoreCase("ok")) {
                                            // Saved: a reopened screen loads the intent extras
                                            // again rather than the cached edits.
                                            isChanged=false;
                                            finish();
                                        } else {
                                            // Any result other than "ok", compared ignoring case,
                                            // asks the user to retry and keeps the edits on
                                            // screen.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(Documente.this);
                                            builder.setTitle(getResources().getString(R.string.Atentie));
                                            builder.setMessage("Eroare trimitere documente.\nVa rugam reincercati!");
                                            builder.setNegativeButton(getResources().getString(R.string.Close), (dialog, which) -> dialog.dismiss());
                                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                                            builder.show();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                    }
                    }else{
                        // An "error" reply gets the same retry message as a refused save.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Documente.this);
                        builder.setTitle(getResources().getString(R.string.Atentie));
                        builder.setMessage("Eroare trimitere documente.\nVa rugam reincercati!");
                        builder.setNegativeButton(getResources().getString(R.string.Close), (dialog, which) -> dialog.dismiss());
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.show();
                    }
                });
        }
    }

    public void Renunta(View view) {
        // Cancel works like back: the cached edits are dropped before closing.
        isChanged=false;
        finish();
    }
}
