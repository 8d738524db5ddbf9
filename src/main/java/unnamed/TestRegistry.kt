// Targets for instrumentation tests: configure opens a registration, commit adds its target.
package unnamed

object TestRegistry {
  val targets = mutableListOf<Any>()
  private lateinit var open: Registration

  class Registration(private val target: Any) { fun commit() { targets.add(target) } }

  fun configure(target: Any, flag: Boolean) { open = Registration(target) }

  fun current() = open
}
