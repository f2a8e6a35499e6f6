// Stand-in for the old Android support library, which the served SmartRefreshLayout kernel still names: hands on to AndroidX.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
