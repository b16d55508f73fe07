/*
 * Declares a queue contract over Collection, with add, offer, element, peek, poll and remove.
 */
package com.renvenix.golo4light.utils.afinal.async;

import java.util.Collection;

public interface Queue<E> extends Collection<E>
{
  public boolean add(E e);

  public E element();

  public boolean offer(E e);

  public E peek();

  public E poll();

  public E remove();
}
