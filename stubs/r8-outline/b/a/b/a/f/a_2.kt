// Stand-in for b.a.b.a.f.a_2, a class the shrinker (R8) made: TripDetailsGraphFragment.onDestroyView calls its
// static b(null, 0f, 0f, null, null) twice, but no file holds it and its body can't be told from the call. With
// every argument empty it has nothing to act on, so it does nothing.
package b.a.b.a.f

object a_2 {
    @JvmStatic
    fun b(target: Any?, x: Float, y: Float, first: Any?, second: Any?) = Unit
}
