// Stand-in for the maker's replication server: the system that asks to replicate.
package de.bramezo.replication;

public class SystemIdentifier
{
}
