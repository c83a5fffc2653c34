/*
 * Single-method callback that passes an arbitrary object to the implementer.
 */
package net.brinovel.View;

public interface IUpdate
{
  void Update(Object obj);
}
