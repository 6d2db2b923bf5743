package com.melnelor.rummy.Stages;

import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Stack;

public class StageManager {
	private Stack<Stage> stages = new Stack<Stage>();

	/**
	*	Renders the top stage in the stage stack.
	**/
	public void draw(){
		this.stages.peek().draw();
	}

	/**
	*	Pushes a new stage on top of the stack.
	**/
	public void push(Stage stage){
		this.stages.push(stage);
	}

	/**
	 * Does not dispose the removed stage.
	 */
	public void pop(){
		this.stages.pop();
	}

	/**
	*   Returns the top stage in the stage stack
	**/
	public Stage peek(){
		return this.stages.peek();
	}

	/**
	*	Removes the top stage on the stack, disposes it, and pushes a new stage on the stack.
	**/
	public void set(Stage stageIn){
		// Needs a stage already on the stack, and the popped stage must implement ButtonListener
		// or the cast fails. The old stage is disposed before the new one is pushed.
		ButtonListener stage = (ButtonListener) this.stages.pop();
		stage.disposeStage();
		this.stages.push(stageIn);
	}
}
