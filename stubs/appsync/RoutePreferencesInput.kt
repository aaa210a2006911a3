// Stand-in for the GraphQL input type RoutePreferencesInput that the AppSync code generator makes from the
// cloud's schema (not in the tree, not served): the planned-route inputs (src/main/java/type) write it through
// its marshaller. Nothing in the app builds one yet, so it carries the route type and windingness only.
package type

import com.apollographql.apollo.api.InputFieldMarshaller
import com.apollographql.apollo.api.InputType

class RoutePreferencesInput(private val type: String?, private val windingness: String?) : InputType {
    override fun marshaller() = object : InputFieldMarshaller {
        override fun marshal(writer: com.apollographql.apollo.api.InputFieldWriter) {
            writer.writeString("type", type)
            writer.writeString("windingness", windingness)
        }
    }
}
