package com.melnelor.rummy.GameObjects;

import com.melnelor.rummy.Actors.CardSprite;

/**
 * Where the drag's touch began, kept with the sprite being dragged.
 */
public class SelectedCard{
	public float intitialTouchX;
	public float initialTouchY;
	public CardSprite sprite;
	public SelectedCard(float intitialTouchX, float initialTouchY, CardSprite sprite){
		this.intitialTouchX = intitialTouchX;
		this.initialTouchY = initialTouchY;
		this.sprite = sprite;
	}
}
