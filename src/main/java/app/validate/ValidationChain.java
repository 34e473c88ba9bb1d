/*
 * Fluent wrapper that runs Validator checks on one value stored by setName. Call setName first,
 * then chain the checks. Each check throws InvalidParameterException on failure, so the chain
 * stops at the first broken rule and carries that rule's message.
 */
package app.validate;

import com.google.inject.Inject;

import java.security.InvalidParameterException;

public class ValidationChain {

    /**
     * Holds the value under test, which every check reads.
     */
    private String name;

    /**
     * Set by Guice field injection, so instances must come from the injector.
     */
    @Inject
    private Validator validator;

    public ValidationChain validateLength(int min, int max, String message) throws InvalidParameterException {
        validator.validateLength(min, max, name, message);
        return this;
    }

    public ValidationChain setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Uses the null-safe TextUtils.equals, whereas validateEquals calls name.equals and so needs a
     * non-null name.
     */
    public ValidationChain validateNotSameAsName(String another, String message) {
        validator.validateNotEquals(another, name, message);
        return this;
    }

    public ValidationChain validateName(String message) throws InvalidParameterException {
        validator.validateName(name, message);
        return this;
    }

    public ValidationChain validateEquals(String another, String message) throws InvalidParameterException {
        validator.validateEquals(name, another, message);
        return this;
    }

    public ValidationChain validatePhone(String message) {
        this.validator.validatePhone(name, message);
        return this;
    }

    public ValidationChain validatePlate(String message) {
        this.validator.validatePlate(name, message);
        return this;
    }

    public ValidationChain validateIdentifier(String message) {
        this.validator.validateIdentifier(name, message);
        return this;
    }

    public ValidationChain validateNotEmpty(String message) {
        this.validator.validateNotEmpty(name, message);
        return this;
    }
}
