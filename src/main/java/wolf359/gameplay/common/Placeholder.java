/*
 * Empty public class with no members or behaviour.
 */
package wolf359.gameplay.common;

public class Placeholder
{
}
