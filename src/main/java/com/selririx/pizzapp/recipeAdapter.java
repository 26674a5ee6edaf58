/*
 * Turns each RecipeElement into a list row by splitting its stored recipe text on newlines,
 * reading each value from a fixed line index and removing the localized label and colon. The line
 * layout is the one written where custom recipes are saved: people, time and a blank line, then
 * the pizza type and ingredient lines, with optional fat and biga sections. Note backgrounds
 * alternate between two colours, and the fat, biga and note views appear only when their data is
 * present.
 */
package com.selririx.pizzapp;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class recipeAdapter extends ArrayAdapter<RecipeElement> {
    private final Context context;
    /**
     * The same list handed to the superclass; getView reads items from it by position.
     */
    private final ArrayList<RecipeElement> values;

    public recipeAdapter(Context context, ArrayList<RecipeElement> values) {
        // The layout id -1 never comes into play because getView inflates its own row layout.
        super(context, -1, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so no view state carries over between positions.
        View rowView = inflater.inflate(R.layout.text_view_list, parent, false);
        TextView textView        = rowView.findViewById(R.id.textViewListNota);
        TextView peopleNum = rowView.findViewById(R.id.peopleNumTV);
        TextView timeTV = rowView.findViewById(R.id.timeTV);
        TextView pizzaTypeTV  = rowView.findViewById(R.id.pizza_typeTV);
        TextView farinaTV  = rowView.findViewById(R.id.farinaTV);
        TextView acquaTV  = rowView.findViewById(R.id.acquaTV);
        TextView saleTV  = rowView.findViewById(R.id.saleTV);
        TextView lievitoTV  = rowView.findViewById(R.id.lievitoTV);
        TextView grassiTV  = rowView.findViewById(R.id.grassiTV);

        TextView pizzaBigaTV  = rowView.findViewById(R.id.pizza_bigaTV);
        TextView farinaBigaTV  = rowView.findViewById(R.id.farinaBigaTV);
        TextView acquaBigaTV  = rowView.findViewById(R.id.acquaBigaTV);
        TextView acquaBigaTempTV  = rowView.findViewById(R.id.acquaBigaTempTV);
        TextView lievitoBigaTV  = rowView.findViewById(R.id.lievitoBigaTV);
        // Even positions get the celestepostit colour and odd ones giallopostit, so rows 0, 1 and
        // 2 alternate celestepostit, giallopostit, celestepostit.
        if((position%2)==0) {
            textView.setBackgroundColor(context.getResources().getColor(R.color.celestepostit));
        }
        else {
            textView.setBackgroundColor(context.getResources().getColor(R.color.giallopostit));
        }

        LinearLayout layoutBigaFarina = rowView.findViewById(R.id.layoutBigafarina);
        LinearLayout layoutBigaAcqua = rowView.findViewById(R.id.layoutBigaAcqua);
        LinearLayout layoutBigaAcquaTemp = rowView.findViewById(R.id.layoutBigaAcquaTemp);
        LinearLayout layoutBigaLievito = rowView.findViewById(R.id.layoutBigaLievito);
        LinearLayout layoutGrassi = rowView.findViewById(R.id.layoutGrassiInAdapter);
        // Fat starts hidden and is shown below only when its line holds text.
        layoutGrassi.setVisibility(View.GONE);

        RecipeElement currentElement = this.values.get(position);
        String ricetta= currentElement.getRicetta();

        //Dalla ricetta ottengo i dati da mostrare:
        int inc=0;
        //inizio scomposizione
        String [] scomposto = ricetta.split("\n");

        // Only the label and colon are removed, so the space written after the colon stays: a
        // first line of "<people label>: 4" becomes " 4".
        String peoplenumm = scomposto[0].replace(context.getResources().getString(R.string.people) +":","");
        String timeNumber;
        if (scomposto[1].compareTo("VERACE:") != 0){
            timeNumber = scomposto[1].replace(context.getResources().getString(R.string.time) +":","");

            int minRighe = 10;
            int maxRighe = 16;

            if (scomposto[3].compareTo("PIZZA BIGA:") == 0){
                if (scomposto.length > (minRighe-1) && scomposto.length <= maxRighe) {
                    // All five lines are read before any view changes, so a text shorter than 16
                    // lines throws out of range, gets logged, and leaves the biga views as the
                    // layout set them.
                    try {
                        //VISUALIZZO I PARAMETRI SE È UNA PIZZA BIGA
                        String pizza_bigaName = scomposto[10];
                        String farinaBiga = scomposto[12].replace(context.getResources().getString(R.string.farina) + ":", "");
                        String lievitoBiga = scomposto[13].replace(context.getResources().getString(R.string.yeast) + ":", "");
                        String acquaBiga = scomposto[14].replace(context.getResources().getString(R.string.acqua) + ":", "");
                        String acquaBigaTemperature = scomposto[15].replace(context.getResources().getString(R.string.acquaTemp) + ":", "");

                        layoutBigaFarina.setVisibility(View.VISIBLE);
                        layoutBigaAcqua.setVisibility(View.VISIBLE);
                        layoutBigaAcquaTemp.setVisibility(View.VISIBLE);
                        layoutBigaLievito.setVisibility(View.VISIBLE);
                        pizzaBigaTV.setVisibility(View.VISIBLE);

                        pizzaBigaTV.setText(pizza_bigaName);
                        farinaBigaTV.setText(farinaBiga);
                        acquaBigaTV.setText(acquaBiga);
                        acquaBigaTempTV.setText(acquaBigaTemperature);
                        lievitoBigaTV.setText(lievitoBiga);


                    } catch (Exception e) {
                        Log.println(Log.ERROR, "BIGA", "BIGA LAYOUT not filled!");
                    }
                }
            }
            //FINE rilevamento biga
        }
        else {
            timeNumber = "8";
            inc=2; //VERACE è tronato a capo
        }

        peopleNum.setText(peoplenumm);
        timeTV.setText(timeNumber);

        // Any exception, such as a text too short for an index, silently ends the filling; fields
        // already set keep their text.
        try {
            pizzaTypeTV.setText(scomposto[3-inc].replace(":",""));
            farinaTV.setText(scomposto[5-inc].replace(context.getResources().getString(R.string.farina) + ":", ""));
            acquaTV.setText(scomposto[6-inc].replace(context.getResources().getString(R.string.acqua) + ":", ""));
            saleTV.setText(scomposto[7-inc].replace(context.getResources().getString(R.string.sale) + ":", ""));
            lievitoTV.setText(scomposto[8-inc].replace(context.getResources().getString(R.string.yeast) + ":", ""));
            //Se ha i grassi, la posizione è [9]
            Log.println(Log.VERBOSE, "grassiTV", scomposto[9-inc]);
            if  (scomposto[9-inc] != null && !scomposto[9-inc].isEmpty() &&
                    scomposto[9-inc].compareTo("\n") != 0 && scomposto[9-inc].compareTo("") !=0){
                Log.println(Log.VERBOSE, "grassiTV", "Nell'if");
                layoutGrassi.setVisibility(View.VISIBLE);
                grassiTV.setText(scomposto[9-inc]
                        .replace(context.getResources().getString(R.string.fat) + ":", ""));
            }
        } catch (Exception e) {}


        //Trovo la nota
        if (currentElement.getNota().length() < 1){
            textView.setVisibility(View.GONE); //Se non trovo la nota, tengo gone anche il campo relativo TextView
        }else {
            textView.setVisibility(View.VISIBLE);
            // Non-empty notes get a NOTE: heading line above their text.
            String note = "NOTE:\n" + currentElement.getNota();
            textView.setText(note);
        }
        return rowView;
    }
}
