/* Stand-in for the androidx.databinding.DataBinderMapperImpl that the data-binding compiler
 * generates for the app: it hands every lookup over to the app's own mappers, which list the
 * module mappers as their dependencies. They are found by name, as the runtime finds the mappers
 * of feature modules, so that a mapper left out of the build is skipped. */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final String[] APP_MAPPERS = {
            "com.torvatec.WelviTix.DataBinderMapperImpl",
            "com.torvatec.connride.app.DataBinderMapperImpl",
    };

    DataBinderMapperImpl() {
        for (String name : APP_MAPPERS) {
            try {
                addMapper((DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | LinkageError e) {
                // not in this build
            }
        }
    }
}
