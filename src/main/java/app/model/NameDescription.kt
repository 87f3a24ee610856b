package app.model

/**
 * A name and what it stands for, such as a logging tag.
 */
class NameDescription(val name: String, val description: String)
