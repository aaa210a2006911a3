/* Stand-in for the androidx.databinding.DataBinderMapperImpl that the data-binding compiler
 * generates for the app: it hands every lookup over to the app's own mappers, which list the
 * module mappers as their dependencies. They are found by name, as the runtime finds the mappers
 * of feature modules, so that a mapper left out of the build is skipped. */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final String[] APP_MAPPERS = {
            "com.torvatec.WelviTix.DataBinderMapperImpl",
            "com.torvatec.connride.app.DataBinderMapperImpl",
            // The module mappers that the app mappers list, for a build that holds a module mapper
            // but not yet the app mappers.
            "com.torvatec.connride.DataBinderMapperImpl",
            "com.torvatec.cnrd.feature.conhub.DataBinderMapperImpl",
            "com.torvatec.cnrd.feature.cradle.DataBinderMapperImpl",
            "com.torvatec.cnrd.feature.hud.DataBinderMapperImpl",
            "com.torvatec.connride.feature.comheadset.DataBinderMapperImpl",
            "com.torvatec.connride.feature.dirc.DataBinderMapperImpl",
            "com.torvatec.connride.feature.jacket.DataBinderMapperImpl",
            "com.torvatec.connride.feature.k06.DataBinderMapperImpl",
            "com.torvatec.connride.feature.mona.DataBinderMapperImpl",
            "com.torvatec.connride.feature.vehicle.DataBinderMapperImpl",
            "com.torvatec.connride.lin.service.DataBinderMapperImpl",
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
