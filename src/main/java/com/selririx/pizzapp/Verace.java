/*
 * Turns a people count, per-pizza weight, hydration percent and yeast rate into gram amounts of
 * flour, water, salt and yeast, all computed once in the constructor. setLanguage supplies the
 * labels toStamp prints, and toStamp saves its text so addStringtoRecipe can add lines before or
 * after it.
 */
package com.selririx.pizzapp;

public class Verace {

    // Proprietà della pizza
    private double farina;
    private double acqua;
    private double lievito;
    private double sale;
    String ricetta;
    // Proprietà per lingue
    String farinaString;
    String acquaString;
    String lievitoString;
    String saleString;
    String grassiString;

    public Verace(int nPersone,
                  int pesoSingola,
                  double idro,
                  double tLievito) {

        // Flour plus water equals the total dough weight; salt is 55 g and yeast tLievito g per
        // 1000 g of water. E.g. 2 people × 250 g at 60 with tLievito 3: total 500, flour 312.5,
        // water 187.5, salt 10.3125, yeast 0.5625.
        double acquaRatio = idro/100;
        double pesoTotale = nPersone * pesoSingola;
        this.farina = pesoTotale / (1 + acquaRatio);
        this.acqua = acquaRatio * this.farina;
        this.lievito = (this.acqua * tLievito) / 1000;
        this.sale = (this.acqua * 55) / 1000;



    }

    public double getAcqua() {
        return this.acqua;
    }

    public double getFarina() {
        return this.farina;
    }

    public double getLievito() {
        return this.lievito;
    }

    public double getSale() {
        return this.sale;
    }

    /**
     * Stores the labels read by toStamp, so it must be called before toStamp.
     */
    public void setLanguage(String farina, String acqua, String lievito, String sale) {
        farinaString = farina;
        acquaString = acqua;
        lievitoString = lievito;
        saleString = sale;
    }

    public void setAcqua(double val) {
        this.acqua = val;
    }

    public void setFarina(double val) {
        this.farina = val;
    }

    public void setLievito(double val) {
        this.lievito = val;
    }

    public void setSale(double val) {
        this.sale = val;
    }

    /**
     * Yeast always uses 3 places whatever arrotonda is; with arrotonda 0 the example above prints
     * 312, 187, 10 and 0.562.
     */
    public String toStamp(int arrotonda) {

        String uscita = "VERACE:\n\n"
                + farinaString + ":   " + arrotondamento(this.farina, arrotonda) + " g.\n"
                + acquaString + ":    " + arrotondamento(this.acqua, arrotonda) + " g.\n"
                + saleString + ":     " + arrotondamento(this.sale, arrotonda) + " g.\n"
                + lievitoString + ":  " + arrotondamento(this.lievito, 3) + " g.\n\n";
        this.ricetta = uscita;
        return uscita;
    }

    /**
     * Works on the text saved by the last toStamp call, so toStamp must run first; a blank line
     * separates the added string.
     */
    public String addStringtoRecipe(String str, boolean before) {
        if (before)
            this.ricetta = str + "\n\n" + this.ricetta;
        else
            this.ricetta = this.ricetta + "\n\n" + str;
        return this.ricetta;
    }
    // Truncates value to the given number of decimal places
    public static double arrotondamento(double value, int placesArrott) {
        // 0 places gives whole grams, negative counts behave like 0, and more than 9 overflow the
        // int factor. Floor truncates, so 10.204 at 2 places gives 10.2; the 1e-6 keeps a value
        // such as 125, which binary error puts just below, at 125.
        int factor = 1;
        for (int i = 0; i < placesArrott; i++) {
            factor *= 10;
        }
        return Math.floor(value * factor + 1e-6) / factor;
    }

}
