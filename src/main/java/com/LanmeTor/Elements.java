/*
 * Holds one animated bitmap's settings, grouped as movement, rotation, scale pulsing, alpha
 * pulsing and a timed change. The constructor puts everything in a neutral state, and each group
 * is then switched on by its own method, which also copies the starting values into the start
 * fields. The rotation, scale and alpha methods turn a given speed into a per-step amount.
 * vremenskaPromena, when enabled, turns the other four effects off.
 */
package com.LanmeTor;

import android.graphics.Bitmap;

//-----------------------------------------------------------------//
// DEFINICIJA SVIH MOGUCIH POLJA:
//

//		- kretanje
//		- ugao
//		- brzina
//		- x
//		- y
//		- startX
//		- startY
//		
//		- randomNastavak
//		
//		- bioNaEkranu
//		- startBioNaEkranu
//		
//		- rotacijaF (flag)
//		- rotacija
//		- startRotacija
//		- brzinaRotacije
//
// 	- scaleF (flag)
//		- scale
//		- startScale
//		- brzinaScale
//		
// 	- scaleType
//		
//		- alfaF (flag)
//		- alfa
//		- startAlfa
//		- brzinaAlfa
//		
//		- alfaType
//		
//		
//-----------------------------------------------------------------//	


public class Elements
{
	boolean alfaTag;
	boolean scaleTag;
	
	Bitmap b;
	
	//----------------------------------//
	// ------KRETANJE KRIJESNICA---------//
	boolean kretanje = false;
	float x, y, startX, startY; 
	boolean randomNastavak;
	
	boolean bioNaEkranu, startBioNaEkranu;
	//----------------------------------//
	
	//----------------------------------//
	// ------ROTACIJA---------//
	boolean rotacijaF;
	float rotacija, startRotacija;
	float brzinaRotacije;
	boolean smerRotacijePozitivan;
	
	//----------------------------------//
	
	//----------------------------------//
	// ------SCALE TREPERENJE---------//
	boolean scaleF;
	float scale, startScale;
	float brzinaScale;
	int scaleType;
	
	//----------------------------------//
	
	//----------------------------------//
	// ------ALFA TREPERENJE---------//
	boolean alfaF;
	int alfa, startAlfa;
	int brzinaAlfa;
	int alfaType;
	
	//----------------------------------//
	
	//----------------------------------//
	// ------VREMENSKA PROMENA---------//
	boolean vremenskaPromena;
	int brzinaVremenskePromene;
	int vremenskiPeriod;
	
	//----------------------------------//
	
	
	int brzina = 3;
	int ugao = 45;

	public Elements(Bitmap b)
	{
		this.b=b;
		
		//----------------------------------//
		// ------KRETANJE KRIJESNICA---------//
		kretanje = false;
		ugao = 0;
		brzina = 0;
		x = 0;
		y = 0;
		startX = 0;
		startY = 0;
		
		randomNastavak = false;
		
		bioNaEkranu = true;
		
		//----------------------------------//
		
		//----------------------------------//
		// ------ROTACIJA---------//
		rotacijaF = false;
		rotacija = 0;
		startRotacija = rotacija;
		// rotacijaF was set false just above, so this conversion does not run here and
		// brzinaRotacije stays 0 until rotacija() is called; the same holds for the scale and
		// alpha lines below.
		if(brzinaRotacije != 0 && rotacijaF) brzinaRotacije = 7200/brzinaRotacije; // ovo je rastojanje u pikselima / brzinu
		
		smerRotacijePozitivan = true;
		//----------------------------------//
		
		//----------------------------------//
		// ------SCALE TREPERENJE---------//
		scaleF = false;
		scale = 1;
		startScale = 1;
		if(brzinaScale != 0 && scaleF) brzinaScale = (float)20/(float)brzinaScale; // ovo je rastojanje u pikselima / brzinu
		scaleType = 0;
		//----------------------------------//
		
		//----------------------------------//
		// ------ALFA TREPERENJE---------//
		alfaF = false;
		alfa = 255;
		startAlfa = 255;
		if(brzinaAlfa != 0 && alfaF) brzinaAlfa = 5100/brzinaAlfa; // ovo je rastojanje u pikselima / brzinu
		alfaType = 0;
		//----------------------------------//
		
		//----------------------------------//
		// ------VREMENSKA PROMENA---------//
		vremenskaPromena = false;
		
		// ovo treba jer smo vremenska promena potpuno potisnula drugacija kretanja
		if(vremenskaPromena) {
			kretanje = false;
			scaleF = false;
			rotacijaF = false;
			alfaF = false;
		}
		brzinaVremenskePromene = 0;
		vremenskiPeriod = 0;
		//----------------------------------//
		
		
		
	}
	
	/**
	 * Every coordinate and the on-screen flag are copied into the start fields as well, keeping
	 * the initial position alongside the current one.
	 */
	public void kretanje(boolean kretanje, int ugao, int brzina, float x, float y, boolean bioNaEkranu) {
		this.kretanje = kretanje;
		this.ugao = ugao;
		this.brzina = brzina;
		this.x = x;
		this.y = y;
		this.startX = x;
		this.startY = y;
		this.bioNaEkranu = bioNaEkranu;
		this.startBioNaEkranu = bioNaEkranu;
	}
	
	public void randomNastavak(boolean val) {
		this.randomNastavak = val;
	}
	
	public void rotacija(boolean rotacijaF, float brzinaRotacije, float pocetnaRotacija, boolean smerRotacijePozitivan) {
		this.rotacijaF = rotacijaF;
		this.rotacija = pocetnaRotacija;
		this.startRotacija = this.rotacija;
		// The stored speed becomes 7200 divided by the given one: 36 gives 200. With the flag off
		// or a speed of 0, the earlier value is kept.
		if(brzinaRotacije != 0 && this.rotacijaF) this.brzinaRotacije = 7200/brzinaRotacije; // ovo je rastojanje u pikselima / brzinu
		this.smerRotacijePozitivan = smerRotacijePozitivan;
	}
	
	public void scale(boolean scaleF, int brzinaScale, float pocetniScale, int scaleType) {
		this.scaleF = scaleF; 
		this.scale = pocetniScale;
		this.startScale = this.scale;
		// Float division: a speed of 4 gives 5.0.
		if(brzinaScale != 0 && this.scaleF) this.brzinaScale = (float)20/(float)brzinaScale; // ovo je rastojanje u pikselima / brzinu
		this.scaleType = scaleType;
	}
	
	public void alfa(boolean alfaF, int brzinaAlfa, int pocetnaAlfa, int alfaType) {
		this.alfaF = alfaF;
		this.alfa = pocetnaAlfa;
		this.startAlfa = this.alfa;
		// Integer arithmetic scaled by the start alpha: 255*20 = 5100, and a speed of 100 gives
		// 51.
		if(brzinaAlfa != 0 && this.alfaF) this.brzinaAlfa = (int)(this.startAlfa*20/brzinaAlfa); // ovo je rastojanje u pikselima / brzinu
		// With full alpha, a speed above 5100 truncates to 0, which is raised to 1. A 0 left over
		// from the constructor, when the flag is off, is raised to 1 too.
		if(this.brzinaAlfa == 0) this.brzinaAlfa = 1;
		this.alfaType = alfaType;
	}
	
	public void vremenskaPromena(boolean vremenskaPromena , int brzinaVremenskePromene) {
		this.vremenskaPromena = vremenskaPromena;
		
		// Enabling it switches off the other four effects; disabling it later does not switch them
		// back on.
		if(vremenskaPromena) {
			this.kretanje = false;
			this.scaleF = false;
			this.rotacijaF = false;
			this.alfaF = false;
		}
		
		this.brzinaVremenskePromene = brzinaVremenskePromene;
		// The period starts equal to the speed.
		this.vremenskiPeriod = brzinaVremenskePromene;
	}
	
}
