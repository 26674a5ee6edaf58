/*
 * Holds one stored recipe row, with its id, a salvato flag, the recipe text and a note, through
 * plain getters and setters that do no checks.
 */
package com.selririx.pizzapp;

public class RecipeElement {

    int id;
    /**
     * In MainActivity's migration, 1 marks the recipe kept under the saved key and 0 marks the
     * others.
     */
    int salvato;
    String ricetta;
    String nota;

    public RecipeElement(int id,int salvato, String ricetta, String nota) {

        this.id=id;
        this.salvato=salvato;
        this.ricetta=ricetta;
        this.nota= nota;

    }

    public String getRicetta(){

        return ricetta;

    }

    public int getSalvato(){

        return salvato;
    }

    public int getId(){
        return id;
    }

    public String getNota(){
        return nota;
    }

    public void setId(int id){
         this.id=id;
    }

    public void setRicetta(String ricetta){
         this.ricetta=ricetta;
    }

    public void setSalvato(int salvato){
         this.salvato=salvato;
    }

    public void setNota(String nota){
         this.nota=nota;
    }

}
