-- Schema for the tables, columns and stored function used by the app's SQL.
-- Re-runnable: it drops and recreates every table (data is lost), so a script can load it on each start:
--   mariadb < src/main/sql/osfuneraria.sql
-- Ids the code writes as text ('' or 'null' from String.valueOf(null)) are VARCHAR, not INT.
-- Keep sql_mode without ONLY_FULL_GROUP_BY (the MariaDB default): Financeiro_Acerto_Lista and
-- Estoque_Locais select non-grouped columns next to SUM().

CREATE DATABASE IF NOT EXISTS osfuneraria CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
USE osfuneraria;

-- Branches. Only these two columns: login, OS list and OS screen join it and use
-- Situacao, OrdemServicoId, DataObito, ... unqualified.
DROP TABLE IF EXISTS tblfilial;
CREATE TABLE tblfilial (
  FilialId VARCHAR(20) NOT NULL PRIMARY KEY,
  Filial   VARCHAR(100)
);

DROP TABLE IF EXISTS tblfuncionarios;
CREATE TABLE tblfuncionarios (
  id            INT AUTO_INCREMENT PRIMARY KEY,
  FuncionarioId VARCHAR(20),
  Funcionario   VARCHAR(150),
  Abreviacao    VARCHAR(50),
  FilialId      VARCHAR(20),
  Celular       VARCHAR(20),
  ChaveAcesso   VARCHAR(50),
  SenhaAcesso   VARCHAR(50),
  Situacao      VARCHAR(20),
  TokenOS       VARCHAR(255)   -- FCM token, or the text 'null'
);

DROP TABLE IF EXISTS tblfuncionarios_cargo;
CREATE TABLE tblfuncionarios_cargo (
  FuncionarioId VARCHAR(20) NOT NULL,
  Cargo         VARCHAR(50) NOT NULL,
  PRIMARY KEY (FuncionarioId, Cargo)
);

DROP TABLE IF EXISTS tblcobrador;
CREATE TABLE tblcobrador (
  CobradorId VARCHAR(20) NOT NULL PRIMARY KEY,
  Abreviacao VARCHAR(50)
);

DROP TABLE IF EXISTS tblplano;
CREATE TABLE tblplano (
  PlanoId        VARCHAR(20) NOT NULL PRIMARY KEY,
  Plano          VARCHAR(100),
  ValorCobertura DECIMAL(12,2),
  Kilometragem   INT
);

DROP TABLE IF EXISTS tblcliente;
CREATE TABLE tblcliente (
  ClienteId         VARCHAR(20) NOT NULL PRIMARY KEY,
  Cliente           VARCHAR(150),
  MatriculaId       VARCHAR(20),
  GrupoId           VARCHAR(20),
  CobradorId        VARCHAR(20),
  PlanoId           VARCHAR(20),
  FilialId          VARCHAR(20),
  EnderecoCompleto  VARCHAR(255),
  Cidade            VARCHAR(100),
  Bairro            VARCHAR(100),
  Telefone          VARCHAR(20),
  DataNascimento    DATE,
  Idade             INT,
  Situacao          VARCHAR(20),
  SituacaoContrato  VARCHAR(20),
  SituacaoTitular   VARCHAR(20),
  DataCarencia      DATE,
  MotivoCarencia    VARCHAR(255),
  DataCancelamento  DATE,
  ContratoAtendido  VARCHAR(3) DEFAULT 'NAO',
  DataUltimoObito   DATE,
  -- DECIMAL: AssociadoCadastro does Double.parseDouble(getString(...)), which needs dot-decimal text
  Latitude          DECIMAL(10,7),
  Longitude         DECIMAL(10,7)
);

DROP TABLE IF EXISTS tbldependente;
CREATE TABLE tbldependente (
  DependenteId    VARCHAR(20) NOT NULL PRIMARY KEY,
  ClienteId       VARCHAR(20),
  Dependente      VARCHAR(150),
  DataNascimento  DATE,
  GrauParentesco  VARCHAR(50),
  Classificacao   VARCHAR(5),
  Situacao        VARCHAR(20),
  DataObito       DATE
);

-- No ClienteId/TipoAdicional clash: the OS-items INSERT uses clienteid unqualified.
DROP TABLE IF EXISTS tbladicional;
CREATE TABLE tbladicional (
  AdicionalId   VARCHAR(20) NOT NULL PRIMARY KEY,
  Descricao     VARCHAR(150),
  TipoAdicional VARCHAR(50),
  Quantidade    INT
);

DROP TABLE IF EXISTS tbladicionalporcliente;
CREATE TABLE tbladicionalporcliente (
  id             INT AUTO_INCREMENT PRIMARY KEY,
  ClienteId      VARCHAR(20),
  AdicionalId    VARCHAR(20),
  DependenteId   VARCHAR(20),
  ValorAdicional DECIMAL(12,2),
  DataCarencia   DATE
);

DROP TABLE IF EXISTS tbltitulo;
CREATE TABLE tbltitulo (
  TituloId         VARCHAR(20) NOT NULL PRIMARY KEY,
  ClienteId        VARCHAR(20),
  CobradorId       VARCHAR(20),
  Situacao         VARCHAR(20),
  DataVencimento   DATE,
  ValorTotalTitulo DECIMAL(12,2)
);

DROP TABLE IF EXISTS tblhistoricocontrato;
CREATE TABLE tblhistoricocontrato (
  HistoricoId   INT AUTO_INCREMENT PRIMARY KEY,
  ClienteId     VARCHAR(20),
  Data          DATE,
  Hora          TIME,
  TipoHistorico VARCHAR(100),
  UsuarioId     VARCHAR(20),
  FilialId      VARCHAR(20)
);

DROP TABLE IF EXISTS tblordemservico;
CREATE TABLE tblordemservico (
  OrdemServicoId        VARCHAR(20) NOT NULL PRIMARY KEY,   -- '00042' (LPAD of fc_sequenciadores)
  TipoOrdemServico      VARCHAR(20),
  TipoAssociado         VARCHAR(20),
  TipoParticular        VARCHAR(50),
  ResponsavelParticular VARCHAR(150),
  ClienteId             VARCHAR(20),
  DependenteId          VARCHAR(20),
  MatriculaId           VARCHAR(20),
  PlanoId               VARCHAR(20),
  Plano                 VARCHAR(100),
  -- '' defaults: the OS screen calls .equals()/.split() on these, and a PARTICULAR OS never sets them
  SituacaoPlano         VARCHAR(20) NOT NULL DEFAULT '',
  Adicionais            TEXT NOT NULL DEFAULT '',
  ValorCreditoPlano     DECIMAL(12,2),
  KmPlano               INT,
  FilialId              VARCHAR(20),
  FilialNome            VARCHAR(100),
  FilialIdCadastro      VARCHAR(20),
  LocalGeracao          VARCHAR(20),
  DataCadastro          DATE,
  HoraCadastro          TIME,
  Atendente             VARCHAR(100),
  NomeObito             VARCHAR(150),
  NomePopular           VARCHAR(150),
  DataNascimento        DATE,
  CpfObito              VARCHAR(20),
  Idade                 VARCHAR(20),   -- text field, may be ''
  DataObito             DATE,
  -- the Hora* columns are VARCHAR: they receive the raw 'NN:NN' field text, possibly ''
  HoraObito             VARCHAR(10),
  Sexo                  VARCHAR(20),
  Religiao              VARCHAR(50),
  EstadoCivil           VARCHAR(30),
  CausasDaMorte         VARCHAR(255),
  NumeroDeclaracaoObito VARCHAR(50),
  LocalRemocao          VARCHAR(255),
  LocalVelorio          VARCHAR(255),
  HoraInicioVelorio     VARCHAR(10),
  HoraFimVelorio        VARCHAR(10),
  SalaCerimonialId      VARCHAR(20),
  SalaCerimonial        VARCHAR(100),
  SenhaCamera           VARCHAR(50),
  LocalSepultamento     VARCHAR(255),
  CidadeSepultamento    VARCHAR(100),
  DataSepultamento      DATE,
  HoraSepultamento      VARCHAR(10),
  NomeResponsavel       VARCHAR(150),
  GrauParentesco        VARCHAR(50),
  CpfResponsavel        VARCHAR(20),
  IdentidadeResponsavel VARCHAR(30),
  EnderecoResponsavel   VARCHAR(255),
  BairroResponsavel     VARCHAR(100),
  CidadeResponsavel     VARCHAR(100),
  EstadoResponsavel     VARCHAR(20),
  CepResponsavel        VARCHAR(20),
  TelefoneResponsavel   VARCHAR(20),
  Telefone2             VARCHAR(20),
  EmailResponsavel      VARCHAR(150),
  PreparacaoCorpo       VARCHAR(10) NOT NULL DEFAULT 'NAO',
  Preparador            VARCHAR(150),
  TipoPreparacao        VARCHAR(50),
  UsaSalaVelorio        VARCHAR(10) NOT NULL DEFAULT 'NAO',
  VelorioOnLine         VARCHAR(10) NOT NULL DEFAULT 'NAO',
  CameraOnline          VARCHAR(10) NOT NULL DEFAULT 'NAO',
  PublicaObituario      VARCHAR(10) NOT NULL DEFAULT 'NAO',
  ObituarioPublicado    VARCHAR(10) NOT NULL DEFAULT 'NAO',
  ContratoAtualizado    VARCHAR(10) NOT NULL DEFAULT 'NAO',
  CertidaoObitoEntregue VARCHAR(10) NOT NULL DEFAULT 'NAO',
  AgenteId              VARCHAR(20),
  NomeAgente            VARCHAR(150),
  AssistenteId          VARCHAR(20),
  NomeAssistente        VARCHAR(150),
  ValorKm               DECIMAL(12,2),
  ValorKmTotal          DECIMAL(12,2),
  Obs                   TEXT DEFAULT '',
  Situacao              VARCHAR(20) NOT NULL DEFAULT 'DIGITACAO'
);

DROP TABLE IF EXISTS tblordemservico_itens;
CREATE TABLE tblordemservico_itens (
  id                   INT AUTO_INCREMENT PRIMARY KEY,
  OrdemServicoId       VARCHAR(20),
  ProdutoId            VARCHAR(20),
  Tipo                 VARCHAR(20) NOT NULL DEFAULT 'PRODUTO',   -- PRODUTO / TRASLADO / PREPARACAO
  Descricao            VARCHAR(200),
  Quantidade           INT,            -- units, or km for a TRASLADO
  ValorUnitario        DECIMAL(12,2),
  ValorTotal           DECIMAL(12,2),
  ValorCusto           VARCHAR(20),    -- PreparacaoEditar writes the field text, '' when left blank
  LocalEstoqueSaida    VARCHAR(20),
  TipoTraslado         VARCHAR(30),
  SituacaoTraslado     VARCHAR(20) NOT NULL DEFAULT 'AGUARDANDO',
  LocalOrigem          VARCHAR(255),
  LocalDestino         VARCHAR(255),
  Motorista            VARCHAR(150) DEFAULT '',
  VeiculoId            VARCHAR(20),
  Veiculo              VARCHAR(100) DEFAULT '',
  TipoPrestadorServico VARCHAR(20),
  PrestadorServicoId   VARCHAR(20),
  PrestadorServico     VARCHAR(150),
  TipoPreparacao       VARCHAR(50)
);

-- No ValorTitulo in tblordemservico: Financeiro_Acerto_Lista uses it unqualified in a join.
DROP TABLE IF EXISTS tblordemservico_financeiro;
CREATE TABLE tblordemservico_financeiro (
  Id             INT AUTO_INCREMENT PRIMARY KEY,
  TituloId       VARCHAR(20),      -- '0000123' (LPAD of fc_sequenciadores)
  OrdemServicoId VARCHAR(20),
  FuncionarioId  VARCHAR(20),
  UsuarioId      VARCHAR(20),
  Tipo           VARCHAR(30) NOT NULL DEFAULT 'RECEITA',
  Financeiro     VARCHAR(20),
  DataEmissao    DATE,
  DataVencimento DATE,
  DataPagamento  DATE,
  FormaPagamento VARCHAR(30),
  ValorTitulo    DECIMAL(12,2),
  ValorRecebido  DECIMAL(12,2),
  NrParcela      INT,
  -- cheques are inserted without Situacao; the OS screen calls .equals("EM ABERTO") on it
  Situacao       VARCHAR(20) NOT NULL DEFAULT 'EM ABERTO',
  Prazo          VARCHAR(20),
  StatusAcerto   VARCHAR(20) NOT NULL DEFAULT 'AGUARDANDO',
  Portador       VARCHAR(150),
  CPF            VARCHAR(20),
  Endereco       VARCHAR(255) DEFAULT '',
  Bairro         VARCHAR(100) DEFAULT '',
  Cidade         VARCHAR(100) DEFAULT '',
  Telefone       VARCHAR(20) DEFAULT '',
  Email          VARCHAR(150) DEFAULT ''
);

DROP TABLE IF EXISTS tblimagensedocumentos;
CREATE TABLE tblimagensedocumentos (
  Id        INT AUTO_INCREMENT PRIMARY KEY,
  ClienteId VARCHAR(20),
  OrdemId   VARCHAR(20),
  Local     VARCHAR(30),
  Descricao VARCHAR(200),
  Arquivo   VARCHAR(255),
  Caminho   VARCHAR(255),
  Extencao  VARCHAR(10),
  Principal VARCHAR(10)
);

-- Ceremony rooms; EnderecoCamera is the URL of the room's camera.
DROP TABLE IF EXISTS tblsalacerimonial;
CREATE TABLE tblsalacerimonial (
  SalaId         INT AUTO_INCREMENT PRIMARY KEY,
  NomeSala       VARCHAR(100),
  Cidade         VARCHAR(100),
  EnderecoCamera VARCHAR(255)
);

DROP TABLE IF EXISTS tblveiculo;
CREATE TABLE tblveiculo (
  id                 INT AUTO_INCREMENT PRIMARY KEY,
  VeiculoId          VARCHAR(20),
  Veiculo            VARCHAR(100),
  Placa              VARCHAR(10),
  Marca              VARCHAR(50),
  Tipo               VARCHAR(30),
  Combustivel        VARCHAR(30),
  UltimaManutencao   DATE,
  Situacao           VARCHAR(20),
  KmporLitro         DECIMAL(6,2),
  KilometragemAtual  INT,
  KmProximaTrocaOleo INT,
  CapacidadeTanque   INT
);

DROP TABLE IF EXISTS tblfornecedor;
CREATE TABLE tblfornecedor (
  fornecedorId VARCHAR(20) NOT NULL PRIMARY KEY,
  fornecedor   VARCHAR(150)
);

DROP TABLE IF EXISTS tblproduto;
CREATE TABLE tblproduto (
  id                INT AUTO_INCREMENT PRIMARY KEY,
  ProdutoId         VARCHAR(20),
  Produto           VARCHAR(200),
  Descricao         VARCHAR(200),   -- only used by the product lists' ORDER BY Descricao
  Referencia        VARCHAR(50),
  GrupoId           VARCHAR(20),
  SubGrupo          VARCHAR(50),
  fornecedorId      VARCHAR(20),
  Marca             VARCHAR(50),
  TipoEstoque       VARCHAR(20),
  EstoqueMinimo     INT,
  EstoqueMaximo     INT,
  ValorCompra       DECIMAL(12,2),
  ValorVenda        DECIMAL(12,2),
  ValorUltimaCompra DECIMAL(12,2),
  ValorUltimaVenda  DECIMAL(12,2),
  UltimaCompra      DATE,
  UltimaVenda       DATE,
  Situacao          VARCHAR(20)
);

-- Products that make up a plan's kit.
DROP TABLE IF EXISTS tblplano_produtos;
CREATE TABLE tblplano_produtos (
  PlanoId    VARCHAR(20) NOT NULL,
  ProdutoId  VARCHAR(20) NOT NULL,
  Quantidade INT,
  PRIMARY KEY (PlanoId, ProdutoId)
);

-- Stock locations (no ProdutoId here: Estoque_Locais uses it unqualified).
DROP TABLE IF EXISTS tblestoquelocal;
CREATE TABLE tblestoquelocal (
  LocalEstoque VARCHAR(50) NOT NULL PRIMARY KEY,
  FilialId     VARCHAR(20)
);

-- Stock movements; an O.S. stock issue stores the O.S. id in IdLocal.
DROP TABLE IF EXISTS tblmovimentoestoque;
CREATE TABLE tblmovimentoestoque (
  id            INT AUTO_INCREMENT PRIMARY KEY,
  IdLocal       VARCHAR(20),
  LocalEstoque  VARCHAR(50),
  ProdutoId     VARCHAR(20),
  Tipo          VARCHAR(10),
  Quantidade    INT,
  Unitario      DECIMAL(12,2),
  ValorTotal    DECIMAL(12,2),
  FilialId      VARCHAR(20),
  DataMovimento DATE,
  Hora          TIME
);

DROP TABLE IF EXISTS tblrelatorios;
CREATE TABLE tblrelatorios (
  id            INT AUTO_INCREMENT PRIMARY KEY,
  NomeRelatorio VARCHAR(100),
  Local         VARCHAR(30)
);

-- Named sequences behind fc_sequenciadores ('OrdemServicoId', 'OrdemServicoTituloId').
DROP TABLE IF EXISTS tblsequenciadores;
CREATE TABLE tblsequenciadores (
  Nome  VARCHAR(50) NOT NULL PRIMARY KEY,
  Valor INT NOT NULL
);

-- Next number of the named sequence: 1 for a new name, then 2, 3, ...
DROP FUNCTION IF EXISTS fc_sequenciadores;
DELIMITER //
CREATE FUNCTION fc_sequenciadores(p_nome VARCHAR(50)) RETURNS INT
  NOT DETERMINISTIC MODIFIES SQL DATA
BEGIN
  DECLARE v_valor INT;
  INSERT INTO tblsequenciadores (Nome, Valor) VALUES (p_nome, 1)
    ON DUPLICATE KEY UPDATE Valor = Valor + 1;
  SELECT Valor INTO v_valor FROM tblsequenciadores WHERE Nome = p_nome;
  RETURN v_valor;
END//
DELIMITER ;


-- Obituary server (OrdemServico_Cadastro.EnviarDadosServidorObituario, own JDBC URL).
CREATE DATABASE IF NOT EXISTS obituario CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
USE obituario;

DROP TABLE IF EXISTS ObituarioOnLine;
CREATE TABLE ObituarioOnLine (
  -- INT: the code takes the last row of an unordered SELECT * as the highest id, which holds for an INT primary key
  ObituarioId         INT NOT NULL PRIMARY KEY,
  NomeObito           VARCHAR(150),
  ConhecidoComo       VARCHAR(150),
  DataObito           VARCHAR(10),   -- the app sends the raw 'dd/MM/yyyy' field text
  LocalVelorio        VARCHAR(255),
  LocalSepultamento   VARCHAR(255),
  CidadeSepultamento  VARCHAR(100),
  HorarioSepultamento VARCHAR(10),
  DataSepultamento    VARCHAR(10),   -- raw 'dd/MM/yyyy' text, as DataObito
  CaminhoFoto         VARCHAR(255)
);
