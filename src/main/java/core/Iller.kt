package core

import java.io.Serializable

/** One province; image is a drawable id. Serializable, since the list travels in an Intent. */
class Iller(val name: String, val plateNumber: String, val detail: String, val image: Int) : Serializable
