/*
 * Computes a pan pizza dough from a ball count and weight, using fixed salt, fat and yeast ratios,
 * and formats the result as text. Only the rising time matters beyond that, choosing between two
 * hydration and yeast settings. setLanguage also supplies the heading that toStamp prints first,
 * so it must be called before toStamp; addStringtoRecipe then extends the text toStamp stored.
 */
package com.selririx.pizzapp;

public class PizzaTeglia {

    private double farina;
    private double acqua;
    private double sale;
    private double grassi;
    private double lievito;

    String PizzaPan;
    String ricetta;
    String farinaString;
    String acquaString;
    String lievitoString;
    String saleString;
    String grassiString;

    public PizzaTeglia(int numero,int peso, int ore){

        double idroPizza;
        double lievitoPerc;

        // Only a rising of exactly 24 hours selects 90% hydration and 5 per mille yeast; any other
        // value gets 84.7% and 3.
        if(ore==24){
            idroPizza=0.9;
            lievitoPerc =5;
        }
        else{
            idroPizza=0.847;
            lievitoPerc=3;

        }

        // numero * peso is the total dough: 2 * 500 = 1000 g gives 526.32 g flour and 473.68 g
        // water at 0.9.
        farina=(numero*peso)/(1+idroPizza);
        acqua=farina*idroPizza;
        // Salt is 30 and fat 20 per mille of water: 473.68 g water gives 14.21 g salt and 9.47 g
        // fat.
        sale=arrotondamento(acqua*30/1000,2); //sfrutto la densita' dell'acqua che naturalmente vale 1
        grassi=acqua*20/1000;
        // Yeast is lievitoPerc per mille of water and is not rounded here: 473.68 g at 5 gives
        // 2.368 g, printed to three decimals.
        lievito=acqua*lievitoPerc /1000;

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

        /**
         * Takes a sixth string, the heading, because toStamp has no fixed title here.
         */
        public void setLanguage(String farinaString, String acquaString, String lievitoString,
            String saleString, String grassiString, String PizzaPan) {

            this.farinaString=farinaString;
            this.acquaString=acquaString;
            this.lievitoString=lievitoString;
            this.saleString=saleString;
            this.grassiString=grassiString;
            this.PizzaPan=PizzaPan;

            }


                public String toStamp(){
                // Each call rebuilds ricetta from the current fields, discarding any text added
                // earlier by addStringtoRecipe.
                ricetta=
                        PizzaPan+"\n\n"+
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

                ricetta=ricetta+"\n";

                return ricetta;

                }

                /**
                 * When prima is true the string goes above the recipe, otherwise below, with a
                 * blank line between. The result is also stored, so repeated calls accumulate.
                 */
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
             * Same truncation as in the other dough classes. sale is already truncated once at
             * construction, and the 1e-6 keeps the second pass from lowering it.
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
