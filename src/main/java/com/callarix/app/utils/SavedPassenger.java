/*
 * Holds a serializable copy of a Passenger's type, title, names and age, and derives an int hash
 * from title, first name, surname and type that callers compare to tell whether two records are
 * the same person.
 */
package com.callarix.app.utils;

import com.callarix.app.domain.Passenger;
import com.callarix.app.domain.PassengerType;

import java.io.Serializable;

public class SavedPassenger implements Serializable {
    public PassengerType type;
    public String title;
    public String firstname;
    public String surname;
    public int age;

    public SavedPassenger() {

    }

    public SavedPassenger(Passenger passenger) {
        this.type = PassengerType.valueFor(passenger.getType());
        this.title = passenger.getTitle();
        this.firstname = passenger.getFirstName();
        this.surname = passenger.getSurname();
        this.age = passenger.getAge();
    }

    /**
     * Age is not part of the hash, so records that differ only in age hash the same.
     */
    public int getHash() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.title);
        sb.append(this.firstname);
        sb.append(this.surname);

        int hash;
        // A null field is appended as the text "null", so the length is zero only when title,
        // first name and surname are all empty strings; zero then means no identity.
        if (sb.length() == 0) {
            hash = 0;
        } else {
            sb.append(this.type.value);
            hash = sb.toString().hashCode();
        }

        return hash;
    }
}
