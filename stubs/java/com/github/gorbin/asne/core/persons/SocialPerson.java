// Stand-in for ASNE's com.github.gorbin.asne.core.persons.SocialPerson: the signed-in person.
package com.github.gorbin.asne.core.persons;

public class SocialPerson {
    public String id;
    public String name;
}
