package com.valdario.engine;

import android.graphics.Bitmap;

/**
 * Holds one bitmap plus its motion, rotation, scale, alpha and timed-change settings. Each start*
 * field keeps the value a setter was given, so the element can be reset to it.
 */
public class Elements {
    boolean alfaTag;
    boolean scaleTag;

    Bitmap b;

    //kretanje
    boolean progress; //da li se krece
    int angle; //pod kojim uglom se krece
    int velocity; //brzina kretanja
    float velocitySpeed; //brzina okretanja
    float x;
    float y;
    float startX;
    float startY;
    boolean random; //da li se random krece, tj nece uzimati u obzir ugao velocity
    boolean onScreen; //da li se nalazi na ekranu
    boolean startOnScreen;

    //okretanje
    boolean rotateF; //da li se okrece
    float rotate; //ugao okretanja
    float startRotate; //startni angle da se vrati na pocetne postavke
    boolean directionOfRotationPositive; //smerovi okretanja

    //velicina
    boolean scaleF; //da li se menja velicina
    float scale; //faktor promene velicine
    float startScale;
    float velocityScale; //brzina menjanja velicine
    int scaleType; //da li se menja jednom ili vise puta

    //alfa
    boolean alfaF; //da li se menja alfa
    int alfa; //faktor promene alfe
    int startAlfa;
    int velocityAlfa; //brzina menjanja alfe
    int alfaType; //da li je samo jednom ili vise puta menja

    //vreme promene
    boolean timeChange; //da li postoji nesto sto menja element odredjenim intervalima
    int velicityOfTimeChange; //velicina menjajuceg elementa
    int timePeriod; //vremenski period menjanja

    public Elements(Bitmap bitmap) {
        this.b = bitmap;
        progress = false;
        angle = 0;
        velocity = 0;
        x = 0;
        y = 0;
        startX = x;
        startY = y;
        random = false;
        onScreen = true;
        rotateF = false;
        rotate = 0;
        startRotate = rotate;
        directionOfRotationPositive = true;
        scaleF = false;
        scale = 1;
        startScale = 1;
        scaleType = 0;
        alfaF = false;
        alfa = 255;
        startAlfa = 255;
        alfaType = 0;
        timeChange = false;
        velicityOfTimeChange = 0;
        timePeriod = 0;
    }

    public void motion(boolean progress, int angle, int velocity, float x, float y, boolean onScreen) {
        this.progress = progress;
        this.angle = angle;
        this.velocity = velocity;
        this.x = x;
        this.y = y;
        startX = x;
        startY = y;
        this.onScreen = onScreen;
        startOnScreen = onScreen;
    }

    public void randomProgress(boolean random) {
        this.random = random;
    }

    public void rotate(boolean rotate, float period, float ugao, boolean directionOfRotationPositive) {
        rotateF = rotate;
        this.rotate = ugao;
        startRotate = ugao;
        if (period != 0 && rotate) {
            // period is a float, so this is float division: 20 * 360 = 7200, and a period of 3600
            // gives 2. With period 0 or rotate false, the earlier velocitySpeed stays (0 if never
            // set).
            velocitySpeed = 20 * 360 / period;
        }
        this.directionOfRotationPositive = directionOfRotationPositive;
    }

    public void scale(boolean scale, int period, float factor, int scaleType) {
        this.scaleF = scale;
        this.scale = factor;
        startScale = factor;
        if (period != 0 && scale) {
            // The cast binds to 20, so the division is float: a period of 40 gives 0.5. Integer
            // division would give 0 for any period over 20.
            velocityScale = (float) 20/period;
        }
        this.scaleType = scaleType;
    }

    public void alfa(boolean alfa, int period, int alfaNumber, int alfaType) {
        this.alfaF = alfa;
        this.alfa = alfaNumber;
        startAlfa = alfaNumber;
        if (period != 0 && alfa) {
            // This is integer division and truncates: 20 * 255 / 1000 = 5.1, stored as 5.
            velocityAlfa = 20 * alfaNumber / period;
        }
        // This runs whatever the flag and period are, so velocityAlfa is never left at 0. A later
        // call with period 0 keeps the earlier value.
        if(velocityAlfa==0)velocityAlfa=1;
        this.alfaType = alfaType;
    }
}
