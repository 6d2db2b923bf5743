/*
 * Records where a drag on a card sprite began, together with that sprite.
 */
package com.melnelor.rummy.GameObjects;

import com.melnelor.rummy.Actors.CardSprite;

public class SelectedCard{
	public float initialTouchX;
	public float initialTouchY;
	public CardSprite sprite;
	public SelectedCard(float initialTouchX, float initialTouchY, CardSprite sprite){
		this.initialTouchX = initialTouchX;
		this.initialTouchY = initialTouchY;
		this.sprite = sprite;
	}
}
