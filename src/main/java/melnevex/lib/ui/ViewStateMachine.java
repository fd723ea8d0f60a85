/*
 * Holds one shared view state that gesture and animation code read and change through a single
 * instance. transition() applies the gating rules below. finishFling, holdOnFling, setIdle and
 * startPlanScrollView set a state with no checks, and the boolean flag is kept separately.
 */
package melnevex.lib.ui;

public class ViewStateMachine {

	private static final ViewStateMachine INSTANCE = new ViewStateMachine();

	private ViewState state = ViewState.Idle;

	private boolean flag;

	private ViewStateMachine() {

	}

	/**
	 * Idle --> plan scroll view --> fling plan view --> hold on fling --> finish
	 * fling --> idle / Idle --> scroll page --> fling plan view --> hold on fling
	 * --> finish fling --> idle / Idle --> animating --> idle
	 * 
	 * @param targetState
	 *            the state to move to
	 */
	public boolean transition(ViewState targetState) {

		// Animate is accepted from every state and always returns true.
		if (targetState == ViewState.Animate) {
			state = targetState;
			return true;
		}

		if (state == targetState) {

			// Repeating the current state succeeds, except for FlingPlanView, which returns false.
			return targetState != ViewState.FlingPlanView;

		} else if (!isIdle()) {

			// From ScrollPage only FlingPlanView is accepted; for example, transition(Idle)
			// returns false and the state stays ScrollPage.
			if (state == ViewState.ScrollPage) {

				if (targetState == ViewState.FlingPlanView) {

					state = targetState;
					return true;
				}
				return false;

			} else if (state == ViewState.FlingPlanView) {

				// HoldonFling is stored but reported as false. ScrollPage returns true without
				// changing the state. Any other target falls through and is set.
				if (targetState == ViewState.HoldonFling) {

					state = targetState;
					return false;
				} else if (targetState == ViewState.ScrollPage) {

					return true;
				}

			} else if (state == ViewState.HoldonFling) {

				// From HoldonFling every target except Animate is refused.
				return false;
			}

		}

		// Idle and the remaining states accept any target.
		state = targetState;
		return true;

	}

	public static ViewStateMachine getInstance() {
		return INSTANCE;
	}

	public void finishFling() {
		state = ViewState.FinishFling;
	}

	public void holdOnFling() {
		state = ViewState.HoldonFling;
	}

	public void setIdle() {
		state = ViewState.Idle;
	}

	/**
	 * @return the state
	 */
	public ViewState getState() {
		return state;
	}

	public boolean isAnimating() {
		return (state == ViewState.Animate);
	}

	public boolean isFlagSet() {
		return flag;
	}

	public boolean isIdle() {
		return (state == ViewState.Idle);
	}

	public boolean isInteractiveHolder() {
		return (state == ViewState.InteractiveHolder);
	}

	public boolean isPlanScrollView() {
		return (state == ViewState.PlanScrollView);
	}

	public void startPlanScrollView() {
		state = ViewState.PlanScrollView;
	}

	public enum ViewState {
		Idle, HoldonFling, FinishFling, ScrollPage, PlanScrollView, FlingPlanView, Zooming, Animate, InteractiveHolder;
	}

	public void setFlag(boolean b) {
		this.flag = b;

	}

}
