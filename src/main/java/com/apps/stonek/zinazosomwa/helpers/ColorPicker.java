/*
 * Supplies colors from a fixed palette of twelve hex strings. A color can be picked at random as a
 * string or an int, by index, or by mapping a single character to a fixed index, so the same
 * letter always gets the same color.
 */
package com.apps.stonek.zinazosomwa.helpers;

import android.graphics.Color;

import java.util.Random;

public class ColorPicker {

    String[] colorsPicker = {"#42A7DE","#11AE4B","#EC387D","#ECB335","#C15E37","#EF4643","#14A59E","#106D38","#C6618A","#D48A28","#F1663F","#4562AD"};
    public String getRandomColor(){
        // A new Random per call picks an index from 0 to 11.
        Random rnd = new Random();
        int numb = rnd.nextInt(colorsPicker.length);
        return colorsPicker[numb];
    }

    public int getRandomColorInt(){
        Random rnd = new Random();
        int numb = rnd.nextInt(colorsPicker.length);
        return Color.parseColor(colorsPicker[numb]);
    }
    /**
     * i must be 0 to 11, or ArrayIndexOutOfBoundsException is thrown.
     */
    public int getColor(int i){
        return Color.parseColor(colorsPicker[i]);
    }

    public int getColorFromLetter(String letter){
       return Color.parseColor(colorsPicker[getColorNumber(letter)]);
    }
    /**
     * Matching is case-sensitive and whole-string, so lowercase letters and longer strings fall to
     * the default index 4. For example "K" gives 2, which is #EC387D. Index 6 is never returned,
     * and a null letter throws NullPointerException at the switch.
     */
    public int getColorNumber(String letter){
        int colorNum;
       switch (letter){

           case "A":
           case "B":
           case "C":
           case "N":
               colorNum = 5;
               break;
            case "D":
            case "E":
            case "0":
                colorNum = 9;
                break;
            case "F":
            case "L":
            case "U":
                colorNum = 0;
                break;
            case "G":
            case "W":
                colorNum = 10;
                break;
            case "H":
            case "I":
            case "V":
            case "Z":
                colorNum = 1;
                break;
            case "J":
            case "P":
            case "6":
            case "7":
            case "8":
                colorNum = 7;
                break;
            case "K":
            case "X":
            case "Y":
            case "2":
                colorNum = 2;
                break;
            case "M":
            case "O":
            case "T":
            case "5":
                colorNum = 11;
                break;
            case "Q":
            case "R":
            case "1":
                colorNum = 3;
                break;
            case "S":
            case "3":
            case "4":
            case "9":
                colorNum = 8;
                break;
            default:
                colorNum = 4;
                break;
       }
       return colorNum;
    }
}
