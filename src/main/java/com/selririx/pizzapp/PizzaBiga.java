/*
 * Computes a dough split into a biga portion and the final mix. Total flour and water come from
 * ball count, ball weight and hydration. A percentage of the flour goes into the biga with fixed
 * water and yeast ratios, and the rest forms the final dough. toStamp prints the final dough, then
 * the biga with its share and a water temperature. setLanguage must come first for the labels, and
 * toStamp before addStringtoRecipe.
 */
package com.selririx.pizzapp;

public class PizzaBiga {

    private double farina;
    private double acqua;
    private double sale;
    private double grassi;
    private double lievito;

    String ricetta;
    String farinaString;
    String acquaString;
    String lievitoString;
    String saleString;
    String grassiString;
    private double percentualeBiga;
    private double farinaBiga;
    private double acquaBiga;
    private double lievitoBiga;

    private double Tacq;

    public PizzaBiga(int numero, int peso, double percBiga, double percentualeIdro, double percentualeSale,
                     double percentualeFatty, double lievitoPerc){

        double idroPizza=percentualeIdro/100.0;


        // Example: 2 balls of 250 g at 70% give 500 / 1.7 = 294.12 g total flour; with percBiga 30
        // the biga takes 88.24 g.
        double farinaTotale=(numero*peso)/(1+idroPizza);

        percentualeBiga=percBiga/100.0;
        farinaBiga=percentualeBiga*farinaTotale;
        // Biga water is 45% and biga yeast 1% of biga flour, which is 39.71 g and 0.88 g in that
        // example. The float literals are not exact, so 0.45f is about 0.44999999.
        acquaBiga=farinaBiga*0.45f;
        lievitoBiga=farinaBiga*0.01f;

        // The final mix gets the remaining flour and the water not already in the biga: 205.88 g
        // flour and 205.88 - 39.71 = 166.18 g water.
        farina=farinaTotale-farinaBiga;
        acqua=idroPizza*farinaTotale-acquaBiga;
        // lievitoPerc is used only here, subtracted from 55 along with the fat value, to give the
        // water temperature printed under BIGA.
        Tacq=55-percentualeFatty-lievitoPerc;

        // Salt is a percentage of total flour, biga included: 2.5 on 294.12 g gives 7.35 g.
        sale=arrotondamento(farinaTotale*(percentualeSale/100.0),2);
        // Final-dough yeast is 0.0002 of the final flour, so 205.88 g gives 0.041 g.
        lievito=arrotondamento(farina*0.0002f,3);

    }



    public double getAcqua() {
        return acqua;
    }


    public double getFarina() {
        return farina;
    }


    public double getLievito() {
        return lievito;
    }

    public double getSale() {
        return sale;
    }


    public double getGrassi() {
        // The constructor never sets grassi, so it stays 0 and the fat line is skipped unless
        // setGrassi is called.
        return grassi;
    }


    public void setAcqua(double acqua) {

        this.acqua = acqua;
    }

    public void setFarina(double farina) {
        this.farina = farina;
    }

    public void setLievito(double lievito) {

        this.lievito = lievito;
    }

    public void setSale(double sale){


        this.sale=sale;

    }

    public void setGrassi(double grassi){

        this.grassi=grassi;

    }

    public void setLanguage(String farinaString, String acquaString, String lievitoString,
                            String saleString, String grassiString) {
        this.farinaString=farinaString;
        this.acquaString=acquaString;
        this.lievitoString=lievitoString;
        this.saleString=saleString;
        this.grassiString=grassiString;

    }


    public String toStamp(){
        ricetta=
                "PIZZA BIGA:"+"\n\n"+
                        farinaString+":   "+arrotondamento(farina,2)+
                        " g."+"\n"+
                        acquaString+":    "+arrotondamento(acqua,2)+
                        " g."+"\n"+
                        saleString+":     "+arrotondamento(sale,2)+
                        " g."+"\n"+
                        lievitoString+":  "+arrotondamento(lievito,3)+
                        " g."+"\n";

        if(grassi>0){
            ricetta=ricetta+
                    grassiString+":  "+arrotondamento(grassi,2)+
                    " g."+"\n";
        }

        // The biga share prints as the raw double, for example 30.0%.
        ricetta=ricetta+
                "\n"+"BIGA"+" ("+percentualeBiga*100+"%"+" )"+"\n\n"+
                farinaString+":   "+arrotondamento(farinaBiga,2)+" g."+"\n"+
                lievitoString+":  "+arrotondamento(lievitoBiga,3)+" g."+"\n"+
                acquaString+":    "+ arrotondamento(acquaBiga,2)+" g."+"\n"+
                acquaString+" Temp: "+arrotondamento(Tacq,2)+"\u00b0C."+"\n";

        ricetta=ricetta+"\n";

        return ricetta;

    }

    public String addStringtoRecipe(String stringa, boolean prima){
        if(prima){
            ricetta=stringa+"\n\n"+ricetta;
        }
        else {
            ricetta=ricetta+"\n\n"+stringa;
        }

        return ricetta;
    }

    public static double arrotondamento(double n, int num){
        //num indica il numero di zeri, ovvero 100 -> 2

        int x = 1;
        for (int i = 0; i<num; i++)
            x *= 10;
        //x=100
        //100*n = 565.230 --> 565.000 --> 565/100; 1e-6 keeps 20.40 from becoming 20.39
        return Math.floor(n*x + 1e-6)/x;
    }

}
