// Stand-in for android.databinding.DataBinderMapperImpl, which the data binding compiler generates
// for each app and DataBindingUtil creates in its static initialiser. It maps the layouts of the
// inspection-plan module (tw.pelrolio.android.inspectionplan) to their binding classes.
package android.databinding;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tw.pelrolio.android.inspectionplan.R;
import tw.pelrolio.android.inspectionplan.databinding.ActivityInspectionObjectBinding;
import tw.pelrolio.android.inspectionplan.databinding.ActivityInspectionPlanBinding;
import tw.pelrolio.android.inspectionplan.databinding.ActivityInspectionPlanDetailBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String BINDING_PACKAGE = "tw.pelrolio.android.inspectionplan.databinding.";

    /** The binding of a layout's root view; the root must carry the tag "layout/<name>_0". */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // This stub throws on a null tag for every layoutId, whereas the generated mapper checks
        // the tag only for layout ids it knows and returns null for others.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == R.layout.activity_inspection_plan && "layout/activity_inspection_plan_0".equals(tag)) {
            return new ActivityInspectionPlanBinding(component, view);
        }
        if (layoutId == R.layout.activity_inspection_object && "layout/activity_inspection_object_0".equals(tag)) {
            return new ActivityInspectionObjectBinding(component, view);
        }
        if (layoutId == R.layout.activity_inspection_plan_detail
                && "layout/activity_inspection_plan_detail_0".equals(tag)) {
            return new ActivityInspectionPlanDetailBinding(component, view);
        }
        if (layoutId == R.layout.include_title_bar && "layout/include_title_bar_0".equals(tag)) {
            return bindByName("IncludeTitleBarBinding", component, view);
        }
        if (layoutId == R.layout.include_no_content && "layout/include_no_content_0".equals(tag)) {
            return bindByName("IncludeNoContentBinding", component, view);
        }
        // A known layout whose tag doesn't match returns null here, unlike the generated mapper,
        // which throws IllegalArgumentException for an invalid tag.
        return null;
    }

    /** The module's included layouts are bound through their classes' static bind(View, DataBindingComponent). */
    private static ViewDataBinding bindByName(String simpleName, DataBindingComponent component, View view) {
        try {
            Class<?> type = Class.forName(BINDING_PACKAGE + simpleName);
            Method bind = type.getMethod("bind", View.class, DataBindingComponent.class);
            return (ViewDataBinding) bind.invoke(null, view, component);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException("no binding " + simpleName, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }

    /** The module has no merge layouts with bindings. */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_inspection_plan_0":
                return R.layout.activity_inspection_plan;
            case "layout/activity_inspection_object_0":
                return R.layout.activity_inspection_object;
            case "layout/activity_inspection_plan_detail_0":
                return R.layout.activity_inspection_plan_detail;
            case "layout/include_title_bar_0":
                return R.layout.include_title_bar;
            case "layout/include_no_content_0":
                return R.layout.include_no_content;
            default:
                return 0;
        }
    }

    /** The bindings declare no variables, so BR holds only _all (0). */
    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
