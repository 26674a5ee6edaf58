/*
 * Computes flour, water, salt, fat and yeast grams for a batch of pizza balls and formats them as
 * text. The inputs are ball count, ball weight, salt and fat per mille of water, hydration, rising
 * hours, temperature and a diameter. Callers should call setLanguage before toStamp so the labels
 * are not "null", and call toStamp before addStringtoRecipe, which extends the text toStamp built.
 */
package com.selririx.pizzapp;

public class Pizza {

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

    public Pizza(int numero, int peso, int percentualeSale, int percentualeFatty,
                 int percentualeIdro, int ore, int temperatura, double diametro){

        double tenacita=1.0;

        double idroPizza=percentualeIdro/100.0;

        // Total dough is numero times peso, split by hydration: 2 balls of 250 g at 59% give 500 /
        // 1.59 = 314.47 g flour and 185.53 g water.
        farina=(numero*peso)/(1+idroPizza);
        acqua=farina*idroPizza;
        // Salt and fat are per mille of water: 185.53 g water at 55 gives 10.20 g salt.
        sale=arrotondamento(acqua*percentualeSale/1000,2); //sfrutto la densita' dell'acqua che naturalmente vale 1
        grassi=acqua*percentualeFatty/1000;

        // Yeast shrinks as hours and temperature grow, and ore or temperatura of 0 divides by zero
        // and yields Infinity. The hydration term at 59 is 4.2*59 - 80 - 0.0305*59*59 = 61.63.
        lievito = farina / (ore * 1.1) / (temperatura * 1.3) / ((4.2 * percentualeIdro - 80 - 0.0305 * percentualeIdro * percentualeIdro) * 1.1);

        lievito = lievito * (percentualeSale / 47.0 * 57.5) * 1.15;

        lievito = Math.pow(lievito, 1.14);

        // tenacita is fixed at 1.0, so yeast scales linearly with diametro.
        lievito = lievito * Math.pow(diametro, tenacita);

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
                "PIZZA:"+"\n\n"+
                        farinaString+":   "+arrotondamento(farina,2)+
                        " g."+"\n"+
                        acquaString+":    "+arrotondamento(acqua,2)+
                        " g."+"\n"+
                        saleString+":     "+arrotondamento(sale,2)+
                        " g."+"\n"+
                        lievitoString+":  "+arrotondamento(lievito,3)+
                        " g."+"\n";
        // The fat line is printed only when fat is above zero, so a fat setting of 0 leaves it
        // out.
        if(grassi>0){
            ricetta=ricetta+
                    grassiString+":  "+arrotondamento(grassi,2)+
                            " g."+"\n";


        }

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

    /**
     * Truncates to num decimals rather than rounding to nearest: 10.2049 with num 2 gives 10.20.
     * Negative values move away from zero, and a num above 9 overflows the int multiplier.
     */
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
