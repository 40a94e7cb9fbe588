// Stand-in for the maker's remote-call library: the base class of the handlers a client calls.
package de.bramezo.remotecall;

public abstract class DefaultClientHandler
{
}
