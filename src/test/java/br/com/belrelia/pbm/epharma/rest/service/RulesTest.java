/*
 * Tests the rules the jobs depend on. The first is that AuthenticationService keeps its token
 * across calls and renews it. Each API error code must map to its own exception, and an empty list
 * must be told apart from a 404. Argument checks must fail before any connection is tried.
 * StandIn.esquecerToken resets the kept token wherever a test needs a real login.
 */
package br.com.belrelia.pbm.epharma.rest.service;

import static br.com.belrelia.pbm.epharma.rest.service.StandIn.CNPJ;
import static br.com.belrelia.pbm.epharma.rest.service.StandIn.CNPJ_INATIVA;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.belrelia.pbm.epharma.rest.exception.BadRequestException;
import br.com.belrelia.pbm.epharma.rest.exception.DefaultException;
import br.com.belrelia.pbm.epharma.rest.exception.NotFoundException;
import br.com.belrelia.pbm.epharma.rest.exception.UnauthorizedException;
import br.com.belrelia.pbm.epharma.rest.exception.UnprocessableEntityException;
import br.com.belrelia.pbm.epharma.rest.model.Auth;
import br.com.belrelia.pbm.epharma.rest.model.BaseUrlToken;
import br.com.belrelia.pbm.epharma.rest.model.RegistrationBeneficiaryValueQuizDTO;
import br.com.belrelia.pbm.epharma.rest.model.TokenDTO;
import br.com.belrelia.pbm.epharma.rest.utils.Util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: the kept token, the errors and the checks made before a request. */
class RulesTest {

    @Test
    void tokenMantidoERenovadoAbaixoDeDezMinutos() throws Exception {
        AuthenticationService servico = AuthenticationService.getInstance();
        StandIn.esquecerToken();
        // After one login, a second call with other and even wrong credentials returns the very
        // same TokenDTO, so the kept token is not tied to the credentials.
        TokenDTO mantido = servico.login(StandIn.baseUrl(), StandIn.USUARIO);
        assertSame(mantido, servico.login(StandIn.baseUrl(), new Auth("outro", "errada", "pdv-09")));

        StandIn.esquecerToken();
        // Per the test name, a token with under ten minutes left is renewed; the assertion needs a
        // new access token on the second login with these credentials.
        Auth tokenCurto = new Auth("caixa", "senha456", "pdv-02");
        TokenDTO primeiro = servico.login(StandIn.baseUrl(), tokenCurto);
        assertNotEquals(primeiro.getAccessToken(), servico.login(StandIn.baseUrl(), tokenCurto).getAccessToken());
    }

    @Test
    void cadaCodigoDeErroLevantaSuaExcecao() throws Exception {
        // A token the server rejects maps to UnauthorizedException through the 401 error code.
        BaseUrlToken tokenInvalido = new BaseUrlToken(StandIn.baseUrl(), "Bearer invalido");
        assertThrows(UnauthorizedException.class, () -> StoreInfoService.carregarDadosFtpLoja(tokenInvalido, CNPJ));

        BaseUrlToken token = StandIn.token();
        assertThrows(NotFoundException.class, () -> BeneficiaryService.validarBeneficiario(token, "20", "12345678909"));
        // JobsTest shows benefit 1 asks for nome and telefone; sending only nome gives the 422
        // error and its message.
        UnprocessableEntityException faltaCampo = assertThrows(UnprocessableEntityException.class, () -> BenefitService.registarBeneficiario(token, "1",
                new RegistrationBeneficiaryValueQuizDTO("12345678909", Collections.singletonMap("nome", "Maria Souza"))));
        assertEquals("Campo obrigatório: telefone", faltaCampo.getMessage());

        // This case needs no server: a hand-built response with code 500 goes straight to
        // validarResponse, whose message becomes "500 - Falha interna".
        JSONObject outroCodigo = new JSONObject("{\"data\": null, \"error\": {\"code\": 500, \"message\": \"Falha interna\"}}");
        DefaultException padrao = assertThrows(DefaultException.class, () -> Util.validarResponse(outroCodigo));
        assertTrue(padrao.getMessage().contains("500"));
    }

    @Test
    void listaVaziaSoQuandoInformacaoNaoEncontrada() throws Exception {
        BaseUrlToken token = StandIn.token();
        // A document with no benefits gives an empty list, while the inactive CNPJ gives
        // NotFoundException in both listing services.
        assertTrue(BenefitService.getListBenefit(token, "00000000000", CNPJ).isEmpty());
        assertThrows(NotFoundException.class, () -> BenefitService.getListBenefit(token, "12345678909", CNPJ_INATIVA));
        assertThrows(NotFoundException.class, () -> IndustryAssociatedService.getListBenefit(token, CNPJ_INATIVA));
    }

    @Test
    void validacaoAntesDeQualquerRequisicao() throws Exception {
        // Nothing listens on port 1: a request made anyway would fail with a ConnectException.
        BaseUrlToken semServidor = new BaseUrlToken("http://127.0.0.1:1", "Bearer x");
        // Getting BadRequestException rather than the ConnectException of port 1 shows the
        // blank-token check runs before any request.
        assertThrows(BadRequestException.class, () -> StoreInfoService.carregarDadosFtpLoja(new BaseUrlToken("http://127.0.0.1:1", " "), CNPJ));
        // An empty document fails validarPathParam.
        assertThrows(BadRequestException.class, () -> BeneficiaryService.validarBeneficiario(semServidor, "10", ""));
        // A blank element fails the list check even though the other EAN is valid.
        assertThrows(BadRequestException.class, () -> BenefitService.carregarDadosConfigPaginaRegistro(semServidor, "1", Arrays.asList("7891000100103", " ")));
        // A null registration body is rejected before sending.
        assertThrows(BadRequestException.class, () -> BenefitService.registarBeneficiario(semServidor, "1", null));

        // Without clearing, login would return the kept token regardless of credentials, as the
        // first test shows, and never check the password.
        StandIn.esquecerToken();
        IOException semSenha = assertThrows(IOException.class,
                () -> AuthenticationService.getInstance().login("http://127.0.0.1:1", new Auth("farmacia", "", "pdv-01")));
        // The message reads "O campo 'password' do header é obrigatório.", and it arrives as an
        // IOException rather than BadRequestException.
        assertEquals(Util.msgErroHeader("password"), semSenha.getMessage());
    }
}
